// Stand-in for the payment SDK core's pay manager: holds the current order, which the host sets.
package com.tencent.midas.oversea.business;

public class APPayMananger {
    private static final APPayMananger instance = new APPayMananger();
    private Order curOrder;

    public static APPayMananger singleton() {
        return instance;
    }

    public Order gerCurOrder() {
        return curOrder;
    }

    public void setCurOrder(Order order) {
        curOrder = order;
    }

    public static class Order {
        public final String billNo;
        private final BaseRequest baseRequest;

        public Order(String billNo, String productId) {
            this.billNo = billNo;
            this.baseRequest = new BaseRequest(productId);
        }

        public BaseRequest getBaseRequest() {
            return baseRequest;
        }
    }

    public static class BaseRequest {
        private final String assignProductid;

        BaseRequest(String assignProductid) {
            this.assignProductid = assignProductid;
        }

        public String getAssignProductid() {
            return assignProductid;
        }
    }
}
