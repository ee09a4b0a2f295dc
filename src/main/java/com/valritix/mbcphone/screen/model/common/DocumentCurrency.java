package com.valritix.mbcphone.screen.model.common;

import com.valritix.mbcphone.screen.model.common.converters.DocumentCurrencyConverter;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * The custom converter replaces the annotation-driven mapping when a Convert-aware strategy is in
 * use, so the attribute annotations apply only without it.
 */
@Root(name = "c", strict = false)
@Convert(DocumentCurrencyConverter.class)
public class DocumentCurrency {

    @Attribute(name = "c")
    public String currencyCode;

    @Attribute(name = "i")
    public Integer isoCode;

    /**
     * The rate is per this many units; with l="100" and b="27.2220", one unit costs 0.272220.
     */
    @Attribute(name = "l")
    public Integer scaleCurrency;

    @Attribute(name = "b")
    public Float buyPrice;

    @Attribute(name = "s", required = false)
    public Float salePrice;

    /**
     * A primitive long, so it cannot be absent; the sample gives epoch seconds such as 1401915800,
     * not milliseconds.
     */
    @Attribute(name = "d")
    public long date1;

    /**
     * A boxed Long unlike d, but still required, so it is never null after a successful parse.
     */
    @Attribute(name = "t")
    public Long date2;

    /**
     * The sample sends w="0" and r="" when no base currency exists, so 0 and an empty string mean
     * none, not null.
     */
    @Attribute(name = "w")
    public Integer dependOfCurrencyCode;

    @Attribute(name = "r")
    public String dependOfCurrencyIsoCode;

    /**
     * Optional; null means no change value was sent, unlike 0.
     */
    @Attribute(name = "db", required = false)
    public Float relativeBuy;

    @Attribute(name = "ds", required = false)
    public Float relativeSale;
}

/*
	Пример:
	<c c="USD" i="840" l="1" b="27.2220" s="27.2760" d="1401915800" t="1401915800" w="0" r="" db="0.5505" ds="1.2104"/>

	Параметры:
	"c" – код валюты;
	"i" – код ISO;
	"l" – масштаб(1,10,100,1000);
	"b" – курс покупки;
	"s" – курс продажи;
	"d" - дата с;
	"t" – дата по;
	"w" - код валюты, от которой зависит курс данной валюты;
	"r" - ISO код валюты, от которой зависит курс данной валюты;
	"db" - изменение курса покупки по отношению к предыдущему значению;
	"ds" - изменение курса продажи по отношению к предыдущему значению.
*/
