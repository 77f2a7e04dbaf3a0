/*
 * Callback interface that delivers an account UUID together with its account ID.
 */
package sh.lilith.lilithpsp;

public interface UuidCallback {
    void onResult(String accountUuid, String accountId);
}
