package com.galnotra.sdk.compliance.useragreement

import android.app.AlertDialog
import android.content.Context
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.R
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.common.constant.BroadcastConstants
import com.galnotra.sdk.compliance.useragreement.internal.UserAgreementStateStore
import com.galnotra.sdk.core.async.GeneralException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Asks the player once to accept the user agreement (terms and privacy policy of the applied
 * config) in a plain dialog, and stores the answer through UserAgreementStateStore. Once accepted,
 * later calls return ACCEPTED without asking. Call on the main thread.
 */
object ProtocolUI {
    private const val AGREEMENT_ID = "user_agreement"
    private const val AGREEMENT_VERSION = 1L

    suspend fun showProtocolIfNeeded(context: Context?): UserAgreementStatus {
        if (UserAgreementStateStore.didUserAccept(AGREEMENT_ID, AGREEMENT_VERSION)) {
            return UserAgreementStatus.ACCEPTED
        }
        // A dialog needs an activity window: the game's activity when known.
        val host: Context = LilithSDK.getInstance().activity ?: context
            ?: throw GeneralException(-1, "no context to show the user agreement")
        val params = SDKConfig.configParams
        val accepted = suspendCancellableCoroutine<Boolean> { cont ->
            val dialog = AlertDialog.Builder(host)
                .setTitle(R.string.lilith_sdk_protocol_title)
                .setMessage(host.getString(R.string.lilith_sdk_protocol_message, params.termUrl, params.privacyUrl))
                .setCancelable(false)
                .setPositiveButton(R.string.lilith_sdk_protocol_agree) { _, _ -> if (cont.isActive) cont.resume(true) }
                .setNegativeButton(R.string.lilith_sdk_protocol_decline) { _, _ -> if (cont.isActive) cont.resume(false) }
                .show()
            cont.invokeOnCancellation { dialog.dismiss() }
        }
        UserAgreementStateStore.setUserAccepted(AGREEMENT_ID, AGREEMENT_VERSION, accepted)
        // A decline stops init without a callback; the game hears of it as a public message.
        if (!accepted) Observables.getPublic().notifyObservers(arrayOf<Any>(BroadcastConstants.TYPE_PROTOCOL_USER_NO_AGREE))
        return if (accepted) UserAgreementStatus.ACCEPTED else UserAgreementStatus.DECLINED
    }
}
