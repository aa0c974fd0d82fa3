/*
 * Keeps the last quest string received from the server and reparses it on every lookup, splitting
 * entries on ';' and reading each as id:progress:state.
 */
package ru.elvivel.client.quest;

/** Клиентская копия прогресса игрока по квестам. */
public final class ClientQuests {
    private ClientQuests() {}

    private static String data = "";

    public static void onData(String raw) {
        // A null payload becomes an empty string, so later splitting never sees null and every
        // lookup falls through to {0, 0}.
        data = raw == null ? "" : raw;
    }

    /** {progress, state} по id квеста или {0, 0}. */
    private static int[] find(String id) {
        for (String part : data.split(";")) {
            String[] bits = part.split(":");
            // Entries without exactly three fields or with another id are skipped. The first match
            // with parseable numbers wins; bad numbers fall through to later entries.
            if (bits.length != 3 || !bits[0].equals(id)) continue;
            try {
                return new int[]{Integer.parseInt(bits[1]), Integer.parseInt(bits[2])};
            } catch (NumberFormatException ignored) {
            }
        }
        return new int[]{0, 0};
    }

    public static int progressOf(String id) {
        return find(id)[0];
    }

    public static int stateOf(String id) {
        return find(id)[1];
    }
}
