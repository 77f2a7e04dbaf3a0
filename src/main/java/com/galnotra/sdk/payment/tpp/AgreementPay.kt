/*
 * Alipay periodic-debit agreement calls of TppService. No caller in the SDK or its games names a
 * member yet, so the contract is empty; TppServiceImpl hands it to AgreementPayImpl.
 */
package com.galnotra.sdk.payment.tpp

interface AgreementPay

object AgreementPayImpl : AgreementPay
