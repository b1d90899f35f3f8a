/*
 * Parses the package-list reply for a Fengchao SIM card: a status block and a list of goods, each
 * with an id, a name, a type and its prices. isSuccess applies the same test as the card-status
 * reply.
 */
package com.elneren.shixipc.bean;

import java.util.List;

/**
 * Fengchao data packages: {"respStatus":{"code":0,"msg":""},"respBody":{"goodsInfos":[{"serviceName":..,
 * "serviceType2":..,"priceInfos":[{"price":cents}]}]}}.
 */
public class FengChaoQueryPkgInfoBean {
    /**
     * Reuses the card-status RespStatus type, so both replies' status blocks parse the same way.
     */
    private FengChaoQueryIccidInfoBean.RespStatus respStatus;
    private RespBodyBean respBody;

    public boolean isSuccess() {
        return respStatus != null && respStatus.getCode() == 0 && respBody != null;
    }

    public RespBodyBean getRespBody() {
        return respBody;
    }

    public static class RespBodyBean {
        private List<GoodsInfosBean> goodsInfos;

        public List<GoodsInfosBean> getGoodsInfos() {
            return goodsInfos;
        }

        public static class GoodsInfosBean {
            /**
             * buildAppPayIdFengChao sends this value as package_id when ordering.
             */
            private String serviceId;
            private String serviceName;
            private String serviceType2;
            /**
             * Null when the goods entry has no priceInfos key.
             */
            private List<PriceInfo> priceInfos;

            public String getServiceId() {
                return serviceId;
            }

            public String getServiceName() {
                return serviceName;
            }

            public String getServiceType2() {
                return serviceType2;
            }

            public List<PriceInfo> getPriceInfos() {
                return priceInfos;
            }
        }

        public static class PriceInfo {
            /**
             * Cents as an int, following the reply format above: 990 means 9.90.
             */
            private int price;

            public int getPrice() {
                return price;
            }
        }
    }
}
