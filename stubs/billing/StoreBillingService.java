// STAND-IN for the store's in-app billing service, which cannot be had here. It is no billing
// client: every purchase is answered unpaid. Only a test's own call to SetPaidForTest makes it
// answer paid.
package billing;

import android.content.Context;

public class StoreBillingService {

	private static boolean paid = false;

	public static void SetPaidForTest(boolean value) {
		paid = value;
	}

	public static boolean Purchase(Context context) {
		return paid;
	}
}
