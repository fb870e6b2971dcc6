package com.belnonia.DeliveryOrder;

/** Tab page listing dispatched orders: the delivered tab's list, read from the host's dispatched-orders JSON. */
public class DispatchedOrderFragment extends DeliveredOrderFragment {

    @Override
    String ordersJson(DeliveryOrderActivity host) {
        return host.dispatchedArr;
    }
}
