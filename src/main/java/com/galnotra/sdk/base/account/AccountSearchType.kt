package com.galnotra.sdk.base.account

/**
 * What POST /v2/api/sdk/account/user looks up; [type] is sent as the form field "type".
 */
enum class AccountSearchType(val type: String) {
    SEARCH_BINDING_INFO("binding_info"),
}
