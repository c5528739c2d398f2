// Stand-in for com.welritro.mtrussliband.core.MTPayment (payment SDK): an empty payment request; the
// stand-in SDK never marks it paid.
package com.welritro.mtrussliband.core;

public class MTPayment {
}
