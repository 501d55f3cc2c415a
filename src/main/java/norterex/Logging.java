package norterex;

/**
 * The log of the commit list's loads.
 */
final class Logging {

    static final Logger2 LOGGER = LoggerFactory.getLogger("norterex.hg.log.load");

    private Logging() {
    }
}
