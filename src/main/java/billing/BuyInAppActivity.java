package billing;

import android.app.Activity;
import android.os.Bundle;

import main.photoscrambler.R;

/**
 * Asks the store's billing service for the premium purchase and answers MainMenu with
 * RESULT_OK when it was paid, RESULT_CANCELED otherwise.
 */
public class BuyInAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);

		setResult(StoreBillingService.Purchase(this) ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
