/*
 * Maps a payment error code to a user-facing Chinese message, using the current user's age level
 * so that limit errors can show age-specific wording. When nobody is logged in it returns an empty
 * string, whatever the code.
 */
package com.galnotra.payment.common.utils

import com.galnotra.sdk.account.AccountServiceFactory

/**
 * 应监管部门要求，充值时给出相应文案提醒。
 */
object TppErrMsgUtils {
    // 监管部门提出要求的错误码
    private const val ERR_MAX_TOTAL_AMT1 = 50000001
    private const val ERR_MAX_TOTAL_AMT2 = 50000002
    private const val ERR_SUSPEND_PAY = 50000003
    private const val ERR_FORBITD_PAY = 50000007
    private const val ERR_OFFLINE = -2

    fun getTppErrMsg(errCode: Int): String {
        val user = AccountServiceFactory.instance.getCurrentUser()
        // With no user there is no message even for the offline code, so callers must handle an
        // empty result.
        if (user == null) {
            return ""
        }

        return when (errCode) {
            ERR_MAX_TOTAL_AMT1 -> {
                // Levels 2 and 3 each get their own wording; any other level, including unexpected
                // ones, falls back to the generic limit text.
                when (user.userInfo.ageLevel) {
                    2 -> "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您作为8周岁以上未满16周岁的用户每月充值金额累计不得超过200元人民币。"
                    3 -> "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您作为16周岁以上未满18周岁的用户每月充值金额累计不得超过400元人民币。"
                    else -> "应监管部门要求，您本月累计充值金额已达上限。"
                }
            }

            ERR_MAX_TOTAL_AMT2 -> {
                when (user.userInfo.ageLevel) {
                    2 -> "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您作为8周岁以上未满16周岁的用户单次充值金额不得超过50元人民币。"
                    3 -> "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您作为16周岁以上未满18周岁的用户单次充值金额不得超过100元人民币。"
                    else -> "应监管部门要求，您本次的充值金额超过限额。"
                }
            }

            ERR_SUSPEND_PAY -> {
                "暂时无法充值，请联系客服处理($errCode)。"
            }

            ERR_FORBITD_PAY -> {
                "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您作为未满8周岁的用户无法进行充值。"
            }

            ERR_OFFLINE -> {
                "网络连接失败,请检查网络设置"
            }

            else -> {
                "发生未知错误,请稍后重试,ErrorCode=${errCode.toString()}"
            }
        }
    }
}
