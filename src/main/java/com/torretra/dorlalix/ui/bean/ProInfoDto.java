package com.torretra.dorlalix.ui.bean;

/**
 * Same data as MyIncomeOrderInfoDto, used by the promotion screens.
 */
public class ProInfoDto extends MyIncomeOrderInfoDto {
}
