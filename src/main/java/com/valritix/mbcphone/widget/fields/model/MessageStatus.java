package com.valritix.mbcphone.widget.fields.model;

/**
 * Status of a report line; NEW is what ReportLine sets on construction.
 */
public enum MessageStatus {
    NEW, // статус по умолчанию
    SUCCESS,
    WARNING
}
