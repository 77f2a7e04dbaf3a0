package com.galnotra.sdk.compliance.useragreement

/** The player's answer to the user agreement. */
enum class UserAgreementStatus {
    ACCEPTED,
    DECLINED;

    fun isAccepted(): Boolean = this == ACCEPTED
}
