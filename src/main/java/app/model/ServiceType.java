package app.model;

/**
 * Service kinds; the comments keep their original captions.
 */
public enum ServiceType {
    CHECK_COUNTERPART,  // Проверка контрагента
    CUR_CONVERSION,
    SBP,
    DEPOSITS,
    CREDITS,            // Кредиты
    ADDITIONAL_ACCOUNTS,// Дополнительные счета
    TARIFFS,            // Тарифы
    REFERENCES,         // Запрос справки
    ONE_TIME_SERVICE,   // Разовая услуга
    BOXED_PRODUCTS,     // Продукты в коробочном исполнении
    MARKETS,
    MY_DEAL
}
