/*
 * Models a charge payment sync record as nested Serializable beans. The outer object holds one
 * TrxPaymentBean with the payment's ids, status and its host and order dates and times. It also
 * holds one TrxResponseBean with notify settings, the order status, an OrderBean with its
 * OrderItemsBean list, and a list of SplitAccInfoItemsBean split entries. Every value is kept as a
 * String or as a list of nested beans, and no member parses, checks or converts anything. All
 * fields are per-instance, and reads and writes go only through plain getters and setters.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or on the nested classes, so Java derives one from each
 * class's shape. Adding, removing or renaming a member makes copies serialized before the change
 * fail to read back, because default serialization also matches fields by their exact names.
 */
public class ChargeSyncPayE implements Serializable{
    /**
     * Both parts are null until their setters are called, since nothing creates them by default.
     */
    private TrxPaymentBean TrxPayment;
    private TrxResponseBean TrxResponse;

    public TrxPaymentBean getTrxPayment() {
        return TrxPayment;
    }

    public void setTrxPayment(TrxPaymentBean TrxPayment) {
        this.TrxPayment = TrxPayment;
    }

    public TrxResponseBean getTrxResponse() {
        return TrxResponse;
    }

    public void setTrxResponse(TrxResponseBean TrxResponse) {
        this.TrxResponse = TrxResponse;
    }

    /**
     * Static nested and Serializable so it can be written out inside the outer bean; a field type
     * here that is not serializable would make serializing the outer object throw
     * NotSerializableException.
     */
    public static class TrxPaymentBean implements Serializable {
        private String iRespRef;
        private String PayTypeID;
        private String AccNo;
        private String OrderNo;
        private String Status;
        private String HostDate;
        private String HostTime;
        private String MerchantRemarks;
        private String OrderDate;
        private String OrderTime;

        public String getOrderTime() {
            return OrderTime;
        }

        /**
         * The parameter differs from OrderTime only by case, so the bare assignment reaches the
         * field. Renaming the parameter to match the field would make it assign to itself and
         * leave the field unchanged.
         */
        public void setOrderTime(String orderTime) {
            OrderTime = orderTime;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getAccNo() {
            return AccNo;
        }

        public void setAccNo(String accNo) {
            AccNo = accNo;
        }

        public String getMerchantRemarks() {
            return MerchantRemarks;
        }

        public void setMerchantRemarks(String merchantRemarks) {
            MerchantRemarks = merchantRemarks;
        }

        public String getHostTime() {
            return HostTime;
        }

        public void setHostTime(String hostTime) {
            HostTime = hostTime;
        }

        public String getPayTypeID() {
            return PayTypeID;
        }

        public void setPayTypeID(String payTypeID) {
            PayTypeID = payTypeID;
        }

        public String getIRespRef() {
            return iRespRef;
        }

        /**
         * Here the parameter has exactly the field's name, which is why this. is needed.
         */
        public void setIRespRef(String iRespRef) {
            this.iRespRef = iRespRef;
        }

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String orderNo) {
            OrderNo = orderNo;
        }

        public String getHostDate() {
            return HostDate;
        }

        public void setHostDate(String hostDate) {
            HostDate = hostDate;
        }

        public String getOrderDate() {
            return OrderDate;
        }

        public void setOrderDate(String orderDate) {
            OrderDate = orderDate;
        }
    }

    /**
     * Holds its own MerchantRemarks, independent of the one in TrxPaymentBean, so setting one
     * leaves the other as it was.
     */
    public static class TrxResponseBean implements Serializable {
        private String ResultNotifyURL;
        private OrderBean Order;
        private String NotifyType;
        private String MerchantRemarks;
        private String IsBreakAccount;
        /**
         * Spelled OrderStatu and separate from TrxPaymentBean's Status; keep the spelling, as
         * serialization matches fields by name.
         */
        private String OrderStatu;
        /**
         * The list and the beans in it are serialized along with this object, so the List
         * implementation stored here must itself be serializable, as ArrayList is.
         */
        private List<SplitAccInfoItemsBean> SplitAccInfoItems;


        public String getResultNotifyURL() {
            return ResultNotifyURL;
        }

        public void setResultNotifyURL(String resultNotifyURL) {
            ResultNotifyURL = resultNotifyURL;
        }

        public OrderBean getOrder() {
            return Order;
        }

        public void setOrder(OrderBean order) {
            Order = order;
        }

        public String getNotifyType() {
            return NotifyType;
        }

        public void setNotifyType(String notifyType) {
            NotifyType = notifyType;
        }

        public String getMerchantRemarks() {
            return MerchantRemarks;
        }

        public void setMerchantRemarks(String merchantRemarks) {
            MerchantRemarks = merchantRemarks;
        }

        public String getIsBreakAccount() {
            return IsBreakAccount;
        }

        public void setIsBreakAccount(String isBreakAccount) {
            IsBreakAccount = isBreakAccount;
        }

        public String getOrderStatu() {
            return OrderStatu;
        }

        public void setOrderStatu(String orderStatu) {
            OrderStatu = orderStatu;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing items through it
         * changes this bean; it is null until set.
         */
        public List<SplitAccInfoItemsBean> getSplitAccInfoItems() {
            return SplitAccInfoItems;
        }

        public void setSplitAccInfoItems(List<SplitAccInfoItemsBean> splitAccInfoItems) {
            SplitAccInfoItems = splitAccInfoItems;
        }

        public static class OrderBean implements Serializable {
            private String OrderTime;
            private String CurrencyCode;
            /**
             * The amount is held as text exactly as set; nothing here checks that it is numeric or
             * that it matches CurrencyCode.
             */
            private String OrderAmount;
            private String OrderDesc;
            private String CommodityType;
            private String OrderDate;
            private List<OrderItemsBean> OrderItems;

            public String getOrderTime() {
                return OrderTime;
            }

            public void setOrderTime(String orderTime) {
                OrderTime = orderTime;
            }

            public String getCurrencyCode() {
                return CurrencyCode;
            }

            public void setCurrencyCode(String currencyCode) {
                CurrencyCode = currencyCode;
            }

            public String getOrderAmount() {
                return OrderAmount;
            }

            public void setOrderAmount(String orderAmount) {
                OrderAmount = orderAmount;
            }

            public String getOrderDesc() {
                return OrderDesc;
            }

            public void setOrderDesc(String orderDesc) {
                OrderDesc = orderDesc;
            }

            public String getCommodityType() {
                return CommodityType;
            }

            public void setCommodityType(String commodityType) {
                CommodityType = commodityType;
            }

            public String getOrderDate() {
                return OrderDate;
            }

            public void setOrderDate(String orderDate) {
                OrderDate = orderDate;
            }

            /**
             * Same reference as stored, and null until setOrderItems is called.
             */
            public List<OrderItemsBean> getOrderItems() {
                return OrderItems;
            }

            public void setOrderItems(List<OrderItemsBean> orderItems) {
                OrderItems = orderItems;
            }

            /**
             * Each item carries a product name with a SubMerId and SubMerName; any of the three
             * can be null.
             */
            public static class OrderItemsBean implements Serializable {
                private String SubMerId;
                private String SubMerName;
                private String ProductName;

                public String getProductName() {
                    return ProductName;
                }

                public void setProductName(String productName) {
                    ProductName = productName;
                }

                public String getSubMerId() {
                    return SubMerId;
                }

                public void setSubMerId(String subMerId) {
                    SubMerId = subMerId;
                }

                public String getSubMerName() {
                    return SubMerName;
                }

                public void setSubMerName(String subMerName) {
                    SubMerName = subMerName;
                }
            }
        }

        /**
         * One split entry pairs SplitMerchantID with SplitAmount, both as strings; nothing here
         * checks that the amounts in SplitAccInfoItems add up to OrderAmount.
         */
        public static class SplitAccInfoItemsBean implements Serializable {
            private String SplitAmount;
            private String SplitMerchantID;

            public String getSplitAmount() {
                return SplitAmount;
            }

            public void setSplitAmount(String splitAmount) {
                SplitAmount = splitAmount;
            }

            public String getSplitMerchantID() {
                return SplitMerchantID;
            }

            public void setSplitMerchantID(String splitMerchantID) {
                SplitMerchantID = splitMerchantID;
            }
        }
    }
}
