/*
 * Runs one step of a document confirmation as a background task, chosen by mode: mode 0 asks the
 * server for data to sign, mode 1 submits a PC_INTERNAL_CHECK, and any other mode submits the CODE
 * argument. Each flow has a single-document form, used when document is set, and a multi form
 * whose request is named by a document type string. Mode 0 saves the signing parameters in the
 * shared screen state under SIGN_PARAMS, and a later check-code task reads them back in signData
 * and performSignature. Apart from the case where no confirmation method is set, each flow posts
 * either a result bundle or the errors list under taskKey, then removes taskKey from the task
 * runner.
 */
package app.request;

import android.os.Bundle;
import android.util.Base64;
import android.util.Pair;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;

import java.math.BigInteger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.attachment.upload.ApiRequest;
import app.attachment.upload.CertificateRecord;
import app.attachment.upload.HttpMethod;
import app.attachment.upload.SignatureUtils;
import app.model.BankData;
import app.model.ConfirmationMethod;
import app.model.ScreenState;
import app.xml.ConfirmationHandler;
import app.xml.DataBlockHandler;
import app.xml.ParamSaxHandler;
import app.xml.ProductXmlHandler;
import app.xml.SignatureStatusHandler;
import app.xml.StatusResponseHandler;

public final class ConfirmationTask extends XmlRequestTask
{
 /**
  * Selects the flow in run: 0 fetches data to sign, 1 runs the ElbeTor check, any other value
  * checks a code; the constructor reads a different set of bundle keys for 1 and 2.
  */
 public final int mode;

 public final BaseDocument document;

 /**
  * Sent as the u element or copied into the document's userText, and also passed into the
  * CertificateRecord, buildSignedData and encodeSignature.
  */
 public final String authProfileUid;

 /**
  * Temporary id passed to the DATAFORSIGN and PC_INTERNAL_CHECK actions; in mode 2 it is filled
  * from the DocumentType key and names the request in buildCheckCodeMultiDocument.
  */
 public final String bankTempId;

 // document type, later replaced by the key pair built in signData
 public Object documentTypeOrKeys;

 // confirmation method, operation id or certificate record depending on the mode
 public Object authData;

 /**
  * this.args is the same bundle handed to super, so every branch reads one source. Mode 1 keeps
  * the PC operation id in authData as a String; mode 2 leaves authData and documentTypeOrKeys null
  * until signData, if it runs, fills them; any other mode keeps a ConfirmationMethod.
  */
 public ConfirmationTask(MBSClient client, String taskKey, BankData bankData, Bundle bundle, int mode)
 {
  super(client, taskKey, bankData, bundle);

  this.mode = mode;
  if (mode != 1)
  {
   if (mode != 2)
   {
    this.document = (BaseDocument) this.args.getParcelable("Document");
    this.authProfileUid = this.args.getString("AuthProfileUID");
    this.bankTempId = this.args.getString("BankTempID");
    ConfirmationMethod confirmationMethod = (ConfirmationMethod) this.args.getSerializable("AuthType");
    // Defaulting to NONE keeps the enum switches in this class from throwing on null;
    // createAuthRequest then returns null and run ends without a request.
    this.authData = confirmationMethod == null
        ? ConfirmationMethod.NONE
        : confirmationMethod;
    this.documentTypeOrKeys = this.args.getString("DocumentType");
    return;
   }
   this.document = (BaseDocument) bundle.getParcelable("Document");
   this.authProfileUid = bundle.getString("AuthProfileUID");
   this.bankTempId = bundle.getString("DocumentType");
   return;
  }
  this.document = (BaseDocument) bundle.getParcelable("Document");
  this.authProfileUid = bundle.getString("AuthProfileUID");
  this.bankTempId = bundle.getString("BankTempID");
  this.documentTypeOrKeys = bundle.getString("DocumentType");
  this.authData = bundle.getString("PC_OPERATION_ID");
 }

 /**
  * Only PAY_CONTROL replies are checked: a resultCode other than "1", including null, refuses the
  * reply and records a connection error, while other methods always pass. The handler must be the
  * one createAuthRequest made for the same method, since the PAY_CONTROL branch casts it to
  * ConfirmationHandler.
  */
 public final boolean validateAuthResponse(SignatureStatusHandler statusHandler)
 {
  boolean allowed = true;
  ConfirmationMethod confirmationMethod = (ConfirmationMethod) this.authData;
  if (confirmationMethod == ConfirmationMethod.PAY_CONTROL)
  {
   ConfirmationHandler confirmationHandler = (ConfirmationHandler) statusHandler;
   if (!"1".equals(confirmationHandler.resultCode))
   {
    allowed = false;
   }
  }
  if (!allowed) {
   addConnectionError();
  }
  return allowed;
 }

 /**
  * Multi-document ElbeTor check, used in mode 1 when no document is set: the request is named by
  * the DocumentType string in documentTypeOrKeys and carries the operation id from authData as
  * operid plus the profile uid in a u element. On success the seven batch counters are posted with
  * ElbeTorConfirmed true; otherwise the collected errors are posted.
  */
 public final void confirmElbeTorMulti()
     throws CloneNotSupportedException
 {
  Document buildRequestXml = buildDocument("document", (String) this.documentTypeOrKeys, "put");
  Element actionNode = buildRequestXml.createElement("RequestedAction");
  actionNode.setAttribute("v", "MULTI_PC_INTERNAL_CHECK");
  app.request.RequestXml.appendParam(actionNode, "operid", (String) this.authData, buildRequestXml, actionNode);
  Node userNode = buildRequestXml.createElement("u");
  userNode.setTextContent(this.authProfileUid);
  buildRequestXml.getDocumentElement().appendChild(userNode);
  ConfirmationHandler confirmationHandler = new ConfirmationHandler(2);
  if (sendAndParse(buildRequestXml, confirmationHandler))
  {
   Bundle result = new Bundle();
   result.putBoolean("ElbeTorConfirmed", true);
   result.putInt("ALL_COUNT", confirmationHandler.allCount);
   result.putInt("SUCCESS_COUNT", confirmationHandler.successCount);
   result.putInt("FAIL_COUNT", confirmationHandler.failCount);
   result.putInt("SIGNED_COUNT", confirmationHandler.signedCount);
   result.putInt("UNSIGNED_COUNT", confirmationHandler.unsignedCount);
   result.putInt("SENT_COUNT", confirmationHandler.sendCount);
   result.putInt("UNSENT_COUNT", confirmationHandler.unsendCount);
   this.client.resultDispatcher.postPendingResult(result, this.taskKey);
  }
  else
  {
   this.client.resultDispatcher.postErrors(this.taskKey, this.errors);
  }
 }

 public final void confirmElbeTor()
     throws CloneNotSupportedException
 {
  BaseDocument baseDocument = this.document;
  Document d = buildDocument("document", baseDocument.getDocumentType(), "put");
  // userText is set before appendActionRequest, so the action is built from the document with the
  // profile uid in place.
  baseDocument.userText = this.authProfileUid;
  baseDocument.appendActionRequest(d, d.getDocumentElement(), "PC_INTERNAL_CHECK", this.bankTempId);

  ConfirmationHandler confirmationHandler = new ConfirmationHandler(2);
  if (sendAndParse(d, confirmationHandler))
  {
   Bundle result = new Bundle();
   result.putBoolean("ElbeTorConfirmed", true);
   // These three keys match the single-document check-code result and performSignature, so one
   // reader handles all three.
   result.putInt("Status", confirmationHandler.fieldStatus);
   result.putString("BankRecordID", confirmationHandler.fieldId);
   result.putString("DocumentNumber", confirmationHandler.fieldName);
   this.client.resultDispatcher.postPendingResult(result, this.taskKey);
  }
  else
  {
   this.client.resultDispatcher.postErrors(this.taskKey, this.errors);
  }
 }

 /**
  * Posts what the next screen needs once data to sign arrives; the ordinal cases must line up with
  * the handler types createAuthRequest returns, or the casts throw. Ordinal 1 reads the e-token
  * number, ordinal 2 adds the PC transaction and operation ids only when either ElbeTor flag is
  * on, with null ids sent as empty strings, and every other ordinal reads TELEPHONE and stamps
  * CODE_TIME with the current wall-clock millis. The bundle is posted even when ordinal 2 leaves
  * it empty.
  */
 public final void sendAuthResult(SignatureStatusHandler statusHandler)
 {
  Bundle bundle = new Bundle();
  switch (((ConfirmationMethod) this.authData).ordinal())
  {
   default:
    bundle.putString("TELEPHONE", ((DataBlockHandler) statusHandler).value);
    bundle.putLong("CODE_TIME", System.currentTimeMillis());
    break;
   case 1:
    bundle.putString("ETOKEN_NUMBER", ((ProductXmlHandler) statusHandler).label);
    break;
   case 2:

   MBSClient mBSClient = this.client;
   if (mBSClient.sessionService.isElbeTorEnabled() || mBSClient.sessionService.isMobileElbeTorEnabled()) {
   ConfirmationHandler confirmationHandler = (ConfirmationHandler) statusHandler;
   String transactionId = confirmationHandler.transactionId;
   String operationId = confirmationHandler.operationId;
   bundle.putString("PC_TRANSACTION_ID", transactionId == null ? "" : transactionId);
   bundle.putString("PC_OPERATION_ID", operationId == null ? "" : operationId);
    }
   break;
  }
  this.client.resultDispatcher.postPendingResult(bundle, this.taskKey);
 }

 /**
  * Turns the code into the value sent in its place when sessionInfo.card.hasNoBankSystem() is
  * true. It reads SIGN_PARAMS saved by storeSignParams in an earlier mode 0 task, so a missing
  * bundle throws and run reports a connection error. The key pair derived from the code goes into
  * documentTypeOrKeys and the CertificateRecord, built from its second element and the time
  * window, into authData; performSignature needs both. NO_WRAP keeps the Base64 text free of line
  * breaks inside the c element.
  */
 public final String signData(String code)
 {
  Bundle bundle = ((ScreenState) this.client.pushController.screenState).extras.getBundle("SIGN_PARAMS");
  int signVersion = bundle.getInt("SIGN_VERSION");
  long timeStart = bundle.getLong("TIME_START");
  long timeEnd = bundle.getLong("TIME_END");
  String pubkeyAlgorithm = bundle.getString("PUBKEY_ALGORITHM");
  Pair certificate = SignatureUtils.computeKeyPair(code);
  this.documentTypeOrKeys = certificate;
  CertificateRecord certificateRecord = new CertificateRecord(signVersion, this.authProfileUid, (BigInteger) certificate.second, pubkeyAlgorithm, timeStart, timeEnd);
  this.authData = certificateRecord;
  return Base64.encodeToString(certificateRecord.toBytes(), Base64.NO_WRAP);
 }

 /**
  * Picks the SAX handler for the mode 0 reply from the confirmation method; NONE or any other
  * value gives null, which run treats as nothing to send.
  */
 public final SignatureStatusHandler createAuthRequest()
 {

  switch ((ConfirmationMethod) this.authData)
  {
   case SMS:
    return new DataBlockHandler(1);
   case E_TOKEN:
    return new ProductXmlHandler(1);
   case PAY_CONTROL:
    return new ConfirmationHandler(1);
   default:
    return null;
  }
 }

 /**
  * Multi-document data-for-sign request, named by documentTypeOrKeys, which in mode 0 still holds
  * the DocumentType string.
  */
 public final Document buildSignDataDocument()
     throws CloneNotSupportedException
 {
  Document buildRequestXml = buildDocument("document", (String) this.documentTypeOrKeys, "put");
  Element actionNode = buildRequestXml.createElement("RequestedAction");
  app.request.RequestXml.appendParam(actionNode, "v", "MULTI_DATA_FOR_SIGN", buildRequestXml, actionNode);
  Node userNode = buildRequestXml.createElement("u");
  userNode.setTextContent(this.authProfileUid);
  buildRequestXml.getDocumentElement().appendChild(userNode);
  return buildRequestXml;
 }

 /**
  * Multi-document check-code request named by bankTempId; run appends the c element afterwards.
  */
 public final Document buildCheckCodeMultiDocument()
     throws CloneNotSupportedException
 {
  Document buildRequestXml = buildDocument("document", this.bankTempId, "put");
  Element actionNode = buildRequestXml.createElement("RequestedAction");
  app.request.RequestXml.appendParam(actionNode, "v", "MULTI_CHECKCODE", buildRequestXml, actionNode);
  return buildRequestXml;
 }

 public final Document buildDataForSignDocument()
     throws CloneNotSupportedException
 {
  BaseDocument baseDocument = this.document;
  Document buildRequestXml = buildDocument("document", baseDocument.getDocumentType(), "put");
  baseDocument.userText = this.authProfileUid;
  baseDocument.appendActionRequest(buildRequestXml, buildRequestXml.getDocumentElement(), "DATAFORSIGN", this.bankTempId);
  return buildRequestXml;
 }

 /**
  * Reads BankTempID from args rather than the bankTempId field, which in mode 2 holds the
  * DocumentType entry; no userText is set here.
  */
 public final Document buildCheckCodeDocument()
     throws CloneNotSupportedException
 {
  String bankTempId = this.args.getString("BankTempID");
  BaseDocument baseDocument = this.document;
  Document buildRequestXml = buildDocument("document", baseDocument.getDocumentType(), "put");
  baseDocument.appendActionRequest(buildRequestXml, buildRequestXml.getDocumentElement(), "CHECKCODE", bankTempId);
  return buildRequestXml;
 }

 /**
  * Saves the signing parameters from the mode 0 reply in the current screen state's extras, where
  * signData and performSignature later read them. Ordinal 0 stores TELEPHONE and CODE_ID among its
  * fields; ordinal 1 stores neither, so performSignature falls back to empty strings; other
  * ordinals return without storing and leave any earlier SIGN_PARAMS in place.
  */
 public final void storeSignParams(SignatureStatusHandler signatureStatusHandler)
 {
  Bundle signParams;
  ScreenState screen;
  switch (((ConfirmationMethod) this.authData).ordinal())
  {
   case 0:
    signParams = new Bundle();
    DataBlockHandler dataBlockHandler = (DataBlockHandler) signatureStatusHandler;
    signParams.putString("TELEPHONE", dataBlockHandler.value);
    signParams.putString("CODE_ID", dataBlockHandler.name);
    signParams.putInt("SIGN_VERSION", dataBlockHandler.level);
    signParams.putByteArray("DATA_FOR_SIGN_BYTE", dataBlockHandler.decodedData);
    signParams.putString("HASH_ALGORITHM", dataBlockHandler.kind2);
    signParams.putString("PUBKEY_ALGORITHM", dataBlockHandler.code2);
    signParams.putLong("TIME_START", dataBlockHandler.minValue);
    signParams.putLong("TIME_END", dataBlockHandler.maxValue);
    screen = (ScreenState) this.client.pushController.screenState;
    break;
   case 1:
    signParams = new Bundle();
    ProductXmlHandler productXmlHandler = (ProductXmlHandler) signatureStatusHandler;
    signParams.putString("ETOKEN_NUMBER", productXmlHandler.label);
    signParams.putInt("SIGN_VERSION", productXmlHandler.ordinal);
    signParams.putByteArray("DATA_FOR_SIGN_BYTE", productXmlHandler.decodedData);
    signParams.putString("HASH_ALGORITHM", productXmlHandler.code3);
    signParams.putString("PUBKEY_ALGORITHM", productXmlHandler.subtype);
    signParams.putLong("TIME_START", productXmlHandler.minValue);
    signParams.putLong("TIME_END", productXmlHandler.maxValue);
    screen = (ScreenState) this.client.pushController.screenState;
    break;
   default:
    return;
  }
  screen.extras.putBundle("SIGN_PARAMS", signParams);
 }

 /**
  * Each case catches any exception, including a ClassCastException from a mismatched handler or a
  * NullPointerException from a missing bundle, turns it into a connection error and posts the
  * error list. The finally block removes taskKey from taskRunner.requests whether the flow
  * succeeded, failed or threw.
  */
 @Override
 public final void run()
 {
  switch (this.mode)
  {
   case 0:
    try
    {

     Document signDataDocument;
     if (this.document != null)
     {
      signDataDocument = buildDataForSignDocument();
     }
     else
     {
      signDataDocument = buildSignDataDocument();
     }

     SignatureStatusHandler signatureStatusHandler = createAuthRequest();
     // A null handler means the method was NONE: no result or error is posted, and only the
     // finally block runs.
     if (signatureStatusHandler == null)
     {
      return;
     }
     // validateAuthResponse runs only after a successful parse, so a PAY_CONTROL refusal adds its
     // connection error to an empty list.
     if (sendAndParse(signDataDocument, signatureStatusHandler) && validateAuthResponse(signatureStatusHandler))
     {
      // SIGN_PARAMS is saved before the result is posted, so it is already set when the result is
      // delivered.
      storeSignParams(signatureStatusHandler);
      sendAuthResult(signatureStatusHandler);
     }
     else
     {

      this.client.resultDispatcher.postErrors(this.taskKey, this.errors);
     }
    }
    catch (Exception e)
    {
     addConnectionError();
     this.client.resultDispatcher.postErrors(this.taskKey, this.errors);
    }
    finally
    {
     this.client.taskRunner.requests.remove(this.taskKey);
    }
    break;
   case 1:
    try
    {
     if (this.document != null)
     {
      confirmElbeTor();
     }
     else
     {
      confirmElbeTorMulti();
     }
    }
    catch (Exception e)
    {
     addConnectionError();
     this.client.resultDispatcher.postErrors(this.taskKey, this.errors);
    }
    finally
    {
     this.client.taskRunner.requests.remove(this.taskKey);
    }
    break;
   default:
    try
    {

     Document checkCodeDocument;
     if (this.document != null)
     {
      checkCodeDocument = buildCheckCodeDocument();
     }
     else
     {
      checkCodeDocument = buildCheckCodeMultiDocument();
     }
     String code = this.args.getString("CODE");
     Node codeNode = checkCodeDocument.createElement("c");
     // With no bank system the code is replaced by the Base64 certificate from signData, which
     // also sets the keys that performSignature uses after the server confirms.
     if (this.sessionInfo.card.hasNoBankSystem())
     {
      code = signData(code);
     }
     codeNode.setTextContent(code);
     checkCodeDocument.getDocumentElement().appendChild(codeNode);

     StatusResponseHandler statusResponseHandler = new StatusResponseHandler(2);
     if (sendAndParse(checkCodeDocument, statusResponseHandler))
     {
      Bundle result;
      if (statusResponseHandler.confirmed)
      {
       // The same test that triggered signData decides whether a confirmed single document still
       // needs the SIGNATURE request; performSignature then posts the result itself, and multi
       // requests never reach it.
       if (this.sessionInfo.card.hasNoBankSystem() && this.document != null)
       {
        performSignature();
       }
       else
       {
        result = new Bundle();
        if (this.document != null)
        {
         result.putInt("Status", statusResponseHandler.status);
         result.putString("BankRecordID", statusResponseHandler.bankRecordId);
         result.putString("DocumentNumber", statusResponseHandler.documentNumber);
        }
        else
        {
         result.putInt("ALL_COUNT", statusResponseHandler.allCount);
         result.putInt("SUCCESS_COUNT", statusResponseHandler.successCount);
         result.putInt("FAIL_COUNT", statusResponseHandler.failCount);
         result.putInt("SIGNED_COUNT", statusResponseHandler.signedCount);
         result.putInt("UNSIGNED_COUNT", statusResponseHandler.unsignedCount);
         result.putInt("SENT_COUNT", statusResponseHandler.sentCount);
         result.putInt("UNSENT_COUNT", statusResponseHandler.unsentCount);
        }
        this.client.resultDispatcher.postPendingResult(result, this.taskKey);
       }
      }
      else
      {
       // A parsed but unconfirmed reply is posted as a normal result carrying only AttemptsLeft,
       // not through postErrors.
       result = new Bundle();
       result.putInt("AttemptsLeft", statusResponseHandler.attemptsLeft);
       this.client.resultDispatcher.postPendingResult(result, this.taskKey);
      }
     }
     else
     {
      this.client.resultDispatcher.postErrors(this.taskKey, this.errors);
     }
    }
    catch (Exception e)
    {
     addConnectionError();
     this.client.resultDispatcher.postErrors(this.taskKey, this.errors);
    }
    finally
    {
     this.client.taskRunner.requests.remove(this.taskKey);
    }
  }
 }

 /**
  * Final step for a single document when the card has no bank system: signs the data received in
  * mode 0 with the key kept by signData and sends it in a SIGNATURE action. It needs SIGN_PARAMS
  * from a mode 0 task and signData run earlier in this task; otherwise a cast or null access
  * throws and run reports a connection error.
  */
 public final void performSignature()
     throws CloneNotSupportedException
 {
  // A new builder keeps the headers added for the check-code request out of this one, and errors
  // is cleared so only this request's failures are posted.
  this.requestBuilder = new ApiRequest(this.client, HttpMethod.POST, this.sessionInfo);
  this.errors.clear();

  Bundle signParams = ((ScreenState) this.client.pushController.screenState).extras.getBundle("SIGN_PARAMS");
  byte[] dataForSign = signParams.getByteArray("DATA_FOR_SIGN_BYTE");
  int signVersion = signParams.getInt("SIGN_VERSION");
  // The empty defaults cover e-token parameters, which carry no TELEPHONE or CODE_ID; concat is
  // then just "|".
  String phone = signParams.getString("TELEPHONE", "");
  String codeId = signParams.getString("CODE_ID", "");
  String hashAlgorithm = signParams.getString("HASH_ALGORITHM");

  BigInteger prime = SignatureUtils.prime;
  // current time as an OLE automation date (days)
  double currentTimeMillis = ((((double) System.currentTimeMillis()) / 8.64E7d) + 25569.0d);
  Pair<BigInteger, BigInteger> certificate = (Pair) this.documentTypeOrKeys;
  String concat = phone.concat("|").concat(codeId);
  String profileUid = this.authProfileUid;
  // The same concat string and timestamp variables are passed to both buildSignedData and
  // encodeSignature.
  byte[] signedData = SignatureUtils.buildSignedData(dataForSign, profileUid, concat, currentTimeMillis);

  BigInteger bigInteger = certificate.first;
  // Signs with the first element of the pair signData stored; the second element went into the
  // CertificateRecord sent with the code.
  Pair<BigInteger, BigInteger> computeSignature = SignatureUtils.computeSignature(bigInteger, signedData);

  // The method label is fixed as "SMS" whatever method produced the parameters; the
  // CertificateRecord comes from authData as set by signData.
  byte[] encodeSignature = SignatureUtils.encodeSignature(signVersion, "SMS", this.authProfileUid, concat, currentTimeMillis, hashAlgorithm, computeSignature.first, computeSignature.second, (CertificateRecord) this.authData);
  BaseDocument baseDocument = this.document;
  baseDocument.userText = profileUid;
  baseDocument.signature = Base64.encodeToString(encodeSignature, Base64.NO_WRAP);
  // The encoded signature is set both on the signature field and as the MobileSignatures field
  // before the action request is built from the document.
  baseDocument.setFieldValue(baseDocument.signature, "MobileSignatures");
  String tempId = this.args.getString("BankTempID");
  Document buildRequestXml = buildDocument("document", baseDocument.getDocumentType(), "put");
  baseDocument.appendActionRequest(buildRequestXml, buildRequestXml.getDocumentElement(), "SIGNATURE", tempId);
  ParamSaxHandler paramSaxHandler = new ParamSaxHandler(1);
  if (sendAndParse(buildRequestXml, paramSaxHandler))
  {
   Bundle result = new Bundle();
   result.putInt("Status", paramSaxHandler.number);
   result.putString("BankRecordID", paramSaxHandler.title);
   result.putString("DocumentNumber", paramSaxHandler.label);
   this.client.resultDispatcher.postPendingResult(result, this.taskKey);
  }
  else
  {
   this.client.resultDispatcher.postErrors(this.taskKey, this.errors);
  }
 }
}
