package ru.ZalteVio.JCP.ASN.PKIXCRMF;

import com.solnero.asn1j.runtime.Asn1Integer;

/**
 * CertReq is a CertRequest under another name, with the same fields and encoding. Every
 * constructor only forwards to the superclass.
 */
public class CertReq extends CertRequest{
	public CertReq()
	{
		super();
	}
	
	public CertReq( long certReqId, CertTemplate certTemplate )
	{
		super( certReqId, certTemplate );
	}
	
	public CertReq( long certReqId, CertTemplate certTemplate, Controls controls )
	{
		super( certReqId, certTemplate, controls );
	}
	
	public CertReq( Asn1Integer certReqId, CertTemplate certTemplate )
	{
		super( certReqId, certTemplate );
	}
	
	public CertReq( Asn1Integer certReqId, CertTemplate certTemplate, Controls controls )
	{
		super( certReqId, certTemplate, controls );
	}

	/*        certReqId     INTEGER,         -- ID for matching request and reply
	 *  certTemplate  CertTemplate,    -- Selected fields of cert to be issued
	 *     controls      Controls OPTIONAL }   -- Attributes affecting issuance
	 */
}
