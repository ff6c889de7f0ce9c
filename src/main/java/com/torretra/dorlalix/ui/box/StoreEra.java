package com.torretra.dorlalix.ui.box;

import com.torretra.dorlalix.ui.bean.AreaDataDto;

/**
 * One region row of the store region picker; same data as AreaDataDto.
 */
public class StoreEra extends AreaDataDto {
}
