// Stands in for the payment service (Alipay / WeChat Pay) that the app hands an order to. No payment service is
// rebuilt: every payment asked for answers unpaid.
package payment;

public class PayService {
    /** Asks the payer to pay totalAmount for the order outTradeNo; answers whether it was paid. */
    public static boolean pay(String outTradeNo, String totalAmount, String description) {
        return false;
    }
}
