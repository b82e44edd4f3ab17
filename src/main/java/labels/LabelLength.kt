/*
 * How long a payment method's label should be; short is the only length defined.
 */
package labels

enum class LabelLength {
  SHORT
}
