/*
 * Builds a filter for the ecm_gcategory table as two-element arrays of column-with-operator and
 * value; by default it selects rows with parent_id 0 and store_id 0.
 */
package com.torretra.dorlalix.ui.near.bean.filter;

import com.torretra.dorlalix.ui.bean.BaseFilterDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类的分类过滤条件
 */
public class GoodsCateGoryFilterDto extends BaseFilterDto {

    public GoodsCateGoryFilterDto(){
        table = "ecm_gcategory";
        List<String[]> param = new ArrayList<>();
        String[] con1 = {"parent_id = ", "0"};
        String[] con2 = {"store_id = ", "0"};
        param.add(con1);
        param.add(con2);

        condition = param;
    }

    /**
     * Leaves table unset, taking only the given conditions.
     */
    public GoodsCateGoryFilterDto(List<String[]> param){
        condition = param;
    }
}
