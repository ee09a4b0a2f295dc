/*
 * Builds a fixed lookup table from resource key constants to size pairs, all filled in once by the
 * constructor. Every value but one is a two-element int array of DimenRes constants, and the one
 * exception is null. Index 0 comes from a width-named constant where one is used, and index 1 from
 * a height-named one. Square entries repeat a single constant in both slots. Callers read a pair
 * with get and cast the returned Object to int[], because the map is raw. There is no other state
 * and no required order of calls beyond construction.
 */
package app.util;

import app.resources.DimenRes;
import app.resources.ResourceIds;
import java.util.HashMap;

/**
 * Extends the raw HashMap, so keys and values are typed as Object: get returns Object, and callers
 * must cast to int[] and then read index 0 and index 1. Declaring the class final keeps any
 * subclass from changing or adding entries through an overriding constructor. The instance itself
 * stays mutable, though, so put and remove still work on it after construction.
 */
public final class IconSizeMap extends HashMap {
    public IconSizeMap() {
        // The literal 0 autoboxes to Integer, so only a lookup with an Integer equal to 0 finds
        // this entry. A Long or Short zero would not match, because Integer.equals compares the
        // type as well as the value. The stored pair is literal zeros rather than DimenRes
        // constants.
        put(0, new int[]{0, 0});
        // Holds the same literal {0, 0} pair as the 0 key, so a lookup with key_null yields zero
        // in both slots rather than a null value.
        put(ResourceIds.key_null, new int[]{0, 0});
        // The four entries from here to key_chatIcon share one width constant and one height
        // constant. Each put builds its own array, so writing into the array returned for one key
        // leaves the other three unchanged.
        put(ResourceIds.key_newsIcon, new int[]{DimenRes.login_bottom_bar_button_icon_width, DimenRes.login_bottom_bar_button_icon_height});
        put(ResourceIds.key_mapIcon, new int[]{DimenRes.login_bottom_bar_button_icon_width, DimenRes.login_bottom_bar_button_icon_height});
        put(ResourceIds.key_currencyIcon, new int[]{DimenRes.login_bottom_bar_button_icon_width, DimenRes.login_bottom_bar_button_icon_height});
        put(ResourceIds.key_chatIcon, new int[]{DimenRes.login_bottom_bar_button_icon_width, DimenRes.login_bottom_bar_button_icon_height});
        // A worked case: get(ResourceIds.key_loginLogotype) returns an Object. Cast to int[], it
        // gives index 0 = DimenRes.login_logo_icon_width and index 1 =
        // DimenRes.login_logo_icon_height.
        put(ResourceIds.key_loginLogotype, new int[]{DimenRes.login_logo_icon_width, DimenRes.login_logo_icon_height});
        // This is the only entry whose value is null. get returns null both here and for a key
        // that was never put, so only containsKey can tell the two apart. Any caller that indexes
        // the result without a null check throws NullPointerException for this key.
        put(ResourceIds.key_loginBackgroundImage, null);
        // A square pair, with DimenRes.icon_mini in both slots, so width and height come out
        // equal.
        put(ResourceIds.key_loginCallIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_languageIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        // The six entries from here to key_supportIcon all take DimenRes.icon_extra_large in both
        // slots.
        put(ResourceIds.key_mustReadLettersIcon, new int[]{DimenRes.icon_extra_large, DimenRes.icon_extra_large});
        put(ResourceIds.key_mustReadNewsIcon, new int[]{DimenRes.icon_extra_large, DimenRes.icon_extra_large});
        put(ResourceIds.key_needBindDeviceIcon, new int[]{DimenRes.icon_extra_large, DimenRes.icon_extra_large});
        put(ResourceIds.key_bindDeviceIcon, new int[]{DimenRes.icon_extra_large, DimenRes.icon_extra_large});
        put(ResourceIds.key_unbindDeviceIcon, new int[]{DimenRes.icon_extra_large, DimenRes.icon_extra_large});
        put(ResourceIds.key_supportIcon, new int[]{DimenRes.icon_extra_large, DimenRes.icon_extra_large});

        // Each group of puts that follows maps its keys to one square size constant per entry.
        // Moving a key to another size only means changing both constants on its line, which must
        // stay equal for the pair to remain square.
        put(ResourceIds.key_recordCheckedIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        // The three operation result entries, done, error and warning, share DimenRes.icon_large.
        // The keys around them use icon_middle or icon_mini.
        put(ResourceIds.key_operationDoneIcon, new int[]{DimenRes.icon_large, DimenRes.icon_large});
        put(ResourceIds.key_operationErrorIcon, new int[]{DimenRes.icon_large, DimenRes.icon_large});
        put(ResourceIds.key_operationWarningIcon, new int[]{DimenRes.icon_large, DimenRes.icon_large});
        put(ResourceIds.key_deleteItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_communicationCallIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_communicationCallBackIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_communicationLetterIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_communicationChatIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        // The draft, sign and in-process entries take icon_middle, while the reject and complete
        // entries just below take icon_mini.
        put(ResourceIds.key_draftIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_signIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_inProcessIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        // icon_mini here, unlike the icon_middle of the three neighbouring entries above it.
        put(ResourceIds.key_rejectIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_completeIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        // The long run of item keys from here to key_reissuePckeyPetitionItemIcon all map to
        // icon_middle pairs. A key added to this run with a different constant would be the only
        // exception in it.
        put(ResourceIds.key_operationItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_cardOperationItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_cardOperationDebitItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_paymentItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_paymentDebitItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_invoiceItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_statementDistributionItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_freeDocItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_cancellationRequestItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_templateItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_seizureItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_deviceItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_remoteCorrespItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});

        put(ResourceIds.key_curTransfersItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_curConversionsItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_corpCardPetitionsItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_investmentPetitionsItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_creditDocsItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_additionalAccItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_servicePetitionsItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_tariffPetitionsItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_boxedProductsItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_marketSbpRequestItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_acquiringItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_sbpPetitionsItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_onlineCashItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_referencePetitionsItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_referenceItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_onetimePetitionsItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_onetimeItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_reissuePckeyPetitionItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});

        // The notification, active notification, settlements and flash entries use icon_mini.
        put(ResourceIds.key_notificationIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_notificationIconActiv, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_settlementsIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_flashIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        put(ResourceIds.key_goodsItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});

    // The keys ending in ServiceIcon that follow use DimenRes.icon_service in both slots. The
    // exceptions are key_additionalAccServiceIcon, key_enabledServiceIcon and
    // key_defaultServiceIcon in the later group, which use other constants.
    put(ResourceIds.key_checkCounterpartServiceIcon, new int[]{DimenRes.icon_service, DimenRes.icon_service});
        put(ResourceIds.key_curConversionServiceIcon, new int[]{DimenRes.icon_service, DimenRes.icon_service});
        put(ResourceIds.key_sbpServiceIcon, new int[]{DimenRes.icon_service, DimenRes.icon_service});
        put(ResourceIds.key_depositsServiceIcon, new int[]{DimenRes.icon_service, DimenRes.icon_service});
        put(ResourceIds.key_creditsServiceIcon, new int[]{DimenRes.icon_service, DimenRes.icon_service});
        put(ResourceIds.key_tariffsServiceIcon, new int[]{DimenRes.icon_service, DimenRes.icon_service});
        put(ResourceIds.key_boxedProductsServiceIcon, new int[]{DimenRes.icon_service, DimenRes.icon_service});
        put(ResourceIds.key_marketsServiceIcon, new int[]{DimenRes.icon_service, DimenRes.icon_service});
        put(ResourceIds.key_myDealServiceIcon, new int[]{DimenRes.icon_service, DimenRes.icon_service});

        // The two logo entries use separate width and height constants, and the QR variant has its
        // own pair. get(ResourceIds.key_sbpLogotypeQR) cast to int[] yields
        // {DimenRes.sbp_logo_qr_width, DimenRes.sbp_logo_qr_height}.
        put(ResourceIds.key_sbpLogotype, new int[]{DimenRes.sbp_logo_width, DimenRes.sbp_logo_height});
        put(ResourceIds.key_sbpLogotypeQR, new int[]{DimenRes.sbp_logo_qr_width, DimenRes.sbp_logo_qr_height});

        // A mixed group: most keys here take icon_mini, one takes icon_small_plus, and
        // key_referencesServiceIcon takes icon_service.
        put(ResourceIds.key_transferToAnotherBankItemIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_additionalAccServiceIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        // This is the only entry that uses DimenRes.icon_small_plus.
        put(ResourceIds.key_enabledServiceIcon, new int[]{DimenRes.icon_small_plus, DimenRes.icon_small_plus});
        put(ResourceIds.key_defaultServiceIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_referencesServiceIcon, new int[]{DimenRes.icon_service, DimenRes.icon_service});

        // The check, cross and small info warning entries use icon_small, while key_infoIcon
        // between them uses icon_mini.
        put(ResourceIds.key_checkIcon, new int[]{DimenRes.icon_small, DimenRes.icon_small});
        put(ResourceIds.key_crossIcon, new int[]{DimenRes.icon_small, DimenRes.icon_small});
        put(ResourceIds.key_infoIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_smallInfoWarningIcon, new int[]{DimenRes.icon_small, DimenRes.icon_small});

        // The menu keys from here to key_menuSlidesIcon all map to icon_mini pairs, in both slots.
        put(ResourceIds.key_menuMyDocumentsIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuFreeDocumentsIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuFreeDocumentsIndicatorIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuTemplateIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuContractorIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuElbeTorIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuCurrencyIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuTariffIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuCommunicationIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuNewsIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuNewsIndicatorIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuDepAtmIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_menuSettingsIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        put(ResourceIds.key_menuServicesIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        put(ResourceIds.key_menuNewDocumentIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuCheckContractorIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuCurConversionIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuSBPIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuCorpCardIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuChatIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuDepositsIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuCreditsIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuAdditionalAccountsIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        put(ResourceIds.key_menuReferencesIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuOneTimeServiceIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_menuSlidesIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        // Every settings entry in this group uses icon_mini.
        put(ResourceIds.key_settingsChangePasswordIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_settingsControlQuestionIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_settingsTouchIdIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_settingsFaceIdIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_settingsMyDevicesIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_settingsPushIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_settingsLanguageIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_settingsLogOutIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_settingsBottomMenuIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        // The entries from here to key_sbpIcon take icon_large, which is larger in name than the
        // icon_middle and icon_mini pairs nearby.
        put(ResourceIds.key_budgetIcon, new int[]{DimenRes.icon_large, DimenRes.icon_large});
        put(ResourceIds.key_selfPayIcon, new int[]{DimenRes.icon_large, DimenRes.icon_large});
        put(ResourceIds.key_contractorIcon, new int[]{DimenRes.icon_large, DimenRes.icon_large});
        put(ResourceIds.key_photoIcon, new int[]{DimenRes.icon_large, DimenRes.icon_large});
        put(ResourceIds.key_qrIcon, new int[]{DimenRes.icon_large, DimenRes.icon_large});
        put(ResourceIds.key_newOutgoingInvoiceIcon, new int[]{DimenRes.icon_large, DimenRes.icon_large});
        put(ResourceIds.key_newActWorkCompleteIcon, new int[]{DimenRes.icon_large, DimenRes.icon_large});
        put(ResourceIds.key_sbpIcon, new int[]{DimenRes.icon_large, DimenRes.icon_large});

        // The add item and edit goods entries take icon_middle, and key_dictIcon takes icon_mini.
        put(ResourceIds.key_addItemIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_editGoodsServiceIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_dictIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        // A mixed group: warning, link and attachment keys use icon_middle, refresh and tooltip
        // use icon_mini, and key_zhkuIcon uses DimenRes.button_icon.
        put(ResourceIds.key_warningIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_linkIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_refreshIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_attachmentIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_attachmentSuccessIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        put(ResourceIds.key_attachmentErrorIcon, new int[]{DimenRes.icon_middle, DimenRes.icon_middle});
        // This is the only entry that uses DimenRes.button_icon.
        put(ResourceIds.key_zhkuIcon, new int[]{DimenRes.button_icon, DimenRes.button_icon});
        put(ResourceIds.key_tooltipWarningIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        put(ResourceIds.key_calendarIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_phoneSelectIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_syncIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_filterDictIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        put(ResourceIds.key_rePaymentIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_makeReturnIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        put(ResourceIds.key_qrImageSBPIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_sendAmountIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        put(ResourceIds.key_createTemplateIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_repeatPaymentIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_sendReceiptIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        put(ResourceIds.key_forwardDocIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_signDocIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_checkDocSignIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_saveDocIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_editDocIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_renameIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_removeDocSignIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        put(ResourceIds.key_messageBankIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_newDocIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_delDocIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_rejectDocIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        // icon_large here, while the document action entries before and after it use icon_mini.
        put(ResourceIds.key_seizureInfoDocIcon, new int[]{DimenRes.icon_large, DimenRes.icon_large});

        put(ResourceIds.key_viewDocIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_actWorkCompleteIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_outgoingInvoiceIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        // The status entries from here to key_declineIcon all use icon_mini.
        put(ResourceIds.key_docHistoryIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_investmentActiveIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_investmentInactiveIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_investmentCanceledIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_investmentInProcessIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_investmentWaitingAmountIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_creditSuccessStatusIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_creditWaitingStatusIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_creditWarningStatusIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_creditInactiveStatusIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_creditErrorStatusIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_declineIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        put(ResourceIds.key_moveToArchiveIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_attachmentDocIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_returnFromArchiveIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        // All the account action entries in this group use icon_mini.
        put(ResourceIds.key_paymentsIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_statementIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_chartIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_requisitesIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_statementDistributionIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_editAccountIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_linkedCardsIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_documentFlowIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_cardIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_seizureIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_curTransfersIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_myProductIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        // The four map marker entries share the maps_icon_width and maps_icon_height pair, so
        // index 0 and index 1 may differ. key_depCallIcon below them takes icon_mini instead.
        put(ResourceIds.key_atmIcon, new int[]{DimenRes.maps_icon_width, DimenRes.maps_icon_height});
        put(ResourceIds.key_atmActiveIcon, new int[]{DimenRes.maps_icon_width, DimenRes.maps_icon_height});
        put(ResourceIds.key_depIcon, new int[]{DimenRes.maps_icon_width, DimenRes.maps_icon_height});
        put(ResourceIds.key_depActiveIcon, new int[]{DimenRes.maps_icon_width, DimenRes.maps_icon_height});
        // A square icon_mini pair, even though it sits next to the map marker entries.
        put(ResourceIds.key_depCallIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});

        // Uses a card type width and height pair. get(ResourceIds.key_cardTypeDefaultIcon) cast to
        // int[] gives {DimenRes.card_type_icon_width, DimenRes.card_type_icon_height}.
        put(ResourceIds.key_cardTypeDefaultIcon, new int[]{DimenRes.card_type_icon_width,DimenRes.card_type_icon_height});

        // The card action entries from here to key_cardSecretCodeIcon all use icon_mini.
        put(ResourceIds.key_cardInfoIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_cardStatementIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_cardRenameIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_cardUseAbroadIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_cardReissueIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_cardBlockIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_cardUnblockIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_cardLimitIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_cardFullNumberIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_cardSecretCodeIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});

        // The four chat entries with the mellelor prefix use icon_mini pairs.
        put(ResourceIds.key_mellelorChatAttachmentIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_mellelorChatRateOperatorIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_mellelorChatMenuPlusIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_mellelorChatSendMessageIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});

        put(ResourceIds.key_arrowDownIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        // The SBP section entries and key_sbpTspUsersIcon use icon_mini.
        put(ResourceIds.key_sbpSectionAnalyticsIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_sbpSectionDocsIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_sbpSectionOperationsIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_sbpSectionQRIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_sbpSectionRequisitesIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_sbpSectionTSPIcon, new int[]{DimenRes.icon_mini,DimenRes.icon_mini});
        put(ResourceIds.key_sbpTspUsersIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        // The four fast pay item entries use icon_mini pairs, although other keys ending in
        // ItemIcon take icon_middle.
        put(ResourceIds.key_systemFastPayItemIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_systemFastPayBackItemIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_systemFastPayRefundItemIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_systemFastPayB2BItemIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});

        // The shop action entries from here to the end of the constructor use icon_mini in both
        // slots.
        put(ResourceIds.key_myshopsDelFavIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_myshopsAddFavIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_myshopsInfoIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_myshopsEditIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        put(ResourceIds.key_myshopsAccessControlIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
        // This is the last put, so a duplicate key placed anywhere above would be replaced if it
        // had the same value as this one. After this line the map holds exactly the entries put so
        // far, unless a later caller adds or removes some.
        put(ResourceIds.key_myshopsOperationsIcon, new int[]{DimenRes.icon_mini, DimenRes.icon_mini});
    }
}
