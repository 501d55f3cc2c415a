package norterex;

/**
 * An {@link ApiClient} that talks XML to its hosting.
 */
public interface ApiService extends ApiClient {

    Logger2 LOG = LoggerFactory.create("norterex.hostingProvider.xml");
}
