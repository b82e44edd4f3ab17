/*
 * Lets gatedpayment code use payment.GatedPaymentType under the name PaymentType.
 */
package gatedpayment

typealias PaymentType = payment.GatedPaymentType
