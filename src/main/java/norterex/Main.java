package norterex;

/**
 * The program's start: parses the command line and runs {@link LauncherMain}.
 */
public final class Main {

    public static void main(String[] args) {
        new LauncherMain(args).start();
    }
}
