/*
 * Builds the network requests for product screens: creating, listing, reading, editing and
 * deleting products, plus listing, editing and deleting the products of an opportunity. Each
 * static method copies its arguments into a LinkedHashMap of strings, which keeps the parameters
 * in the order they are put. It then chains post, addHeader, params and a relative url before
 * build. The returned RequestCall is not yet sent: callers run execute with a callback, as
 * ProductDetailsFragment does for the detail, edit and delete calls.
 */
package com.day.likecrm.product.api;

import android.text.TextUtils;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.product.entity.Product;
import com.day.likecrm.product.entity.SaleProduct;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProductApi {
    /**
     * 新建产品
     * amount
     * name
     * productLine   分类id
     * remark
     * status 状态 1:启用, 2:未启用
     * unit 单位
     * @param product  产品
     */
    public static RequestCall addProduct(Product product) {
        // Numbers and status become text by string concatenation, and status follows the 1
        // enabled, 2 disabled coding above. Name, remark and unit go into the map as they are,
        // null included, since LinkedHashMap accepts null values.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("amount", product.getAmount()+"");
        params.put("name", product.getName());
        // productLine is left out entirely when null or empty, so a product with no category is
        // created without that key; modifyProduct(Product) below always sends it.
        if (!TextUtils.isEmpty(product.getProductLine())) {
            params.put("productLine", product.getProductLine());
        }
        params.put("remark", product.getRemark());
        params.put("status", product.getStatus()+"");
        params.put("unit", product.getUnit());
        return OkHttpUtils.post()
                .addHeader()
                .params(params)
                .url("product/addProduct.do")
                .build();
    }
    /**
     * 获取产品列表
     * productLine  产品分类id
     * sortType   排序方式
     * orderBy  排序的字段，固定为 updateDate
     * pageIndex
     * pageSize
     * status  状态
     */
    public static RequestCall getProductList(String productLine, String sortType, String pageIndex, String pageSize,int status) {



        // sortType is passed through unchanged, while orderBy is always updateDate. Paging values
        // arrive as strings and are sent as given; status is converted with String.valueOf, e.g. 1
        // becomes "1".
        Map<String, String> params = new LinkedHashMap<>();
        params.put("productLine", productLine);
        params.put("sortType", sortType);
        params.put("orderBy", "updateDate");
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("status", String.valueOf(status));
        return OkHttpUtils.post()
                .addHeader()
                .params(params)
                .url("product/queryProduct.do")
                .build();
    }

    /**
     * 商机详情里面获取产品列表
     *  opportunityId  商机id
     *  pageIndex
     *  pageSize
     */
    public static RequestCall getOppProductList(String oppId, String pageIndex, String pageSize) {
        Map<String, String> params = new LinkedHashMap<>();
        // The oppId argument is sent under the key opportunityId.
        params.put("opportunityId",oppId);
        params.put("pageIndex",pageIndex);
        params.put("pageSize",pageSize);
        return OkHttpUtils.post()
                .addHeader()
                .params(params)
                .url("opportunity/queryProductList.do")
                .build();
    }
    /**
     * 获取产品详情
     * id 产品id
     */
    public static  RequestCall getProductById(String productId) {
        Map<String, String> params = new LinkedHashMap<>();
        // The product id goes under the key id; ProductDetailsFragment reads the reply as a
        // ProductBean.
        params.put("id",productId);
        return OkHttpUtils.post()
                .addHeader()
                .params(params)
                .url("product/queryBasicInfo.do")
                .build();
    }
    /**
     * 编辑产品
     * id  产品id
     * amount
     * name
     * productLine  分类id
     * remark  备注
     * status  状态
     * unit   单位
     *
     */
    public static  RequestCall modifyProduct(Product product) {
        // Unlike addProduct, every field is sent, productLine included even when it is an empty
        // string. ProductDetailsFragment sets it to "" when no category is shown or the 未分类 entry
        // is picked.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id",product.getId());
        params.put("amount",product.getAmount()+"");
        params.put("name",product.getName());
        params.put("productLine",product.getProductLine());
        params.put("remark",product.getRemark());
        params.put("status",product.getStatus()+"");
        params.put("unit",product.getUnit());
        return OkHttpUtils.post()
                .addHeader()
                .params(params)
                .url("product/modifyProduct.do")
                .build();
    }

    /**
     * 商机详情页面修改商机产品
     *  id
     *  productAmount
     *  productName
     *  discount
     *  productId
     *  productUnit
     *  quantity
     *  remark
     *  salesAmount
     *  subTotal
     */
    public static  RequestCall modifyProduct(SaleProduct product) {
        // This overload is chosen by the argument's static type: a SaleProduct goes to the
        // opportunity endpoint, a Product to the product one. Quantity, discount, subTotal and the
        // other numbers are sent exactly as the caller set them; nothing here recomputes subTotal
        // from the other fields.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id",product.getId());
        params.put("productAmount",product.getProductAmount()+"");
        params.put("productName",product.getProductName());
        params.put("discount",product.getDiscount()+"");
        params.put("productId",product.getProductId()+"");
        params.put("productUnit",product.getProductUnit());
        params.put("quantity",product.getQuantity()+"");
        params.put("remark",product.getRemark());
        params.put("salesAmount",product.getSalesAmount()+"");
        params.put("subTotal",product.getSubTotal()+"");


        return OkHttpUtils.post()
                .addHeader()
                .params(params)
                .url("opportunity/modifyProduct.do")
                .build();
    }
    /**
     * 删除商机产品
     *  id
     */
    public static RequestCall delOppProduct(String productId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", productId);
        return OkHttpUtils.post()
                .addHeader()
                .params(params)
                .url("opportunity/delProduct.do")
                .build();
    }

    /**
     * 删除产品
     *  ids
     */
    public static RequestCall delProduct(String productId) {
        Map<String, String> params = new LinkedHashMap<>();
        // The product delete endpoint reads the key ids; ProductDetailsFragment passes its single
        // productId here.
        params.put("ids", productId);
        return OkHttpUtils.post()
                .addHeader()
                .params(params)
                .url("product/delProduct.do")
                .build();
    }
}
