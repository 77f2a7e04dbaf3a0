/*
 * Lists the one-key login vendors, each pairing a name with a numeric ID. fromId scans the entries
 * in declaration order and returns the first whose ID matches, or null when none does.
 */
package com.galnotra.sdk.account.interfaces.account

/**
 * 不同的供应商需要注册一个唯一的ID。
 */
enum class Vendor(
    /**
     * 供应商名称。
     */
    val vendorName: String,
    /**
     * 供应商ID。
     */
    val id: Int,
) {
    /**
     * 创蓝供应商。
     */
    CHUANG_LAN("chuanglan", 1),

    /**
     * 阿里云供应商。
     */
    ALI_YUN("aliyun", 2);

    companion object {
        /**
         * 根据供应商ID获取供应商信息。
         *
         * @param id 供应商ID
         * @return 供应商信息
         */
        fun fromId(id: Int): Vendor? {
            for (vendor in entries) {
                if (vendor.id == id) {
                    return vendor
                }
            }
            return null
        }
    }
}
