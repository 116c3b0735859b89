package billing;

/**
 * Stand-in for the outside payment (billing) app that pay.ServiceRequester hands the signed order
 * string to. That app is not part of this project and is not rebuilt. This stand-in takes the
 * order and answers unpaid; only a test's own call to {@link #answerPaid(boolean)} makes it answer
 * paid. Nothing in the app calls answerPaid.
 */
public final class BillingClient {
	private static boolean paid;
	private static String lastOrder;

	private BillingClient() {
	}

	/** Whether the billing app is installed: the stand-in always is. */
	public static boolean isInstalled() {
		return true;
	}

	/**
	 * Takes a signed order string (order fields, then sign and sign_type) and answers whether the
	 * user paid it. An order without a signature is never paid.
	 */
	public static boolean pay(String signedOrder) {
		lastOrder = signedOrder;
		return paid && signedOrder.contains("&sign=\"") && signedOrder.contains("out_trade_no=\"");
	}

	/** For tests only: makes the next payments answer paid (true) or unpaid (false). */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	/** The last order string handed over, or null. */
	public static String lastOrder() {
		return lastOrder;
	}
}
