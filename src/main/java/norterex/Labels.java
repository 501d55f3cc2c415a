package norterex;

final class Labels {

    private Labels() {
    }

    static String getTitle() {
        return "Commits";
    }

    static String blameLabel() {
        return "Blame Selected Commit";
    }

    static String historyLabel() {
        return "Log";
    }
}
