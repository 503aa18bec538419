// Stand-in for the card-payment SDK (a payment service that is not here): only the member that
// CheckOutScreen calls. It takes no payment: it answers on the main looper with a result map made
// from the request and an unpaid outcome (a refusal). It holds no paid answer of its own; only
// code among the tests may put one in `outcome`.
package cardpayment;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class CardPaymentSdk {
    /** What the payment came to, laid over the fields taken from the request. */
    public static Map<String, String> outcome = new HashMap<>();

    static {
        outcome.put("response_code", "00072");
        outcome.put("response_message", "Card payments are not available (stand-in)");
    }

    public interface Callback {
        void onResult(Map<String, String> result);
    }

    public static void pay(Map<String, String> request, final Callback callback) {
        final Map<String, String> result = new HashMap<>();
        for (String key : new String[] {"merchant_reference", "sdk_token", "amount", "currency", "customer_email", "command", "token_name"}) {
            if (request.get(key) != null) {
                result.put(key, request.get(key));
            }
        }
        result.putAll(outcome);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
