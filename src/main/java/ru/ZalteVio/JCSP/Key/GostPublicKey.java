package ru.ZalteVio.JCSP.Key;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.InvalidKeySpecException;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.Destroyable;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.SubjectPublicKeyInfo;
import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.Key.InternalGostPublicKey;
import ru.ZalteVio.JCP.Key.PublicKeyInterface;
import ru.ZalteVio.JCP.params.AlgIdInterface;
import ru.ZalteVio.JCP.params.AlgIdSpec;
import ru.ZalteVio.JCP.params.EllipticParamsInterface;

/**
 * Открытый ключ ГОСТ.<br><br>
 * Наследует:<br>
 * <li>{@link InternalGostPublicKey}<br>
 * <br><b>Использование.<br><br></b>
 * Ключ является реализация интерфейса {@link java.security.PublicKey}.<br><br>
 * 
 */

public class GostPublicKey extends InternalGostPublicKey 
implements JCSPSpecKey {
	
    /**
     * Конструктор по спецификации открытого ключа.
     *  
     * @param dKey спецификация открытого ключа JCSP {@link PublicKeyInterface}.
     */    	      	    	    								
    public GostPublicKey(PublicKeyInterface dKey){
    	super(dKey);
    }
    /**
     * Конструктор по буферу с ключом.
     *  
     * @param dKey буфер с ключом.
     * @param mode тип ключа сессии.
     */    	      	    	    								
    public GostPublicKey(byte[] dKey,boolean mode){
    	super(dKey,mode);
    }
    
    /**
     * Получить размер ключа.
     * @return размер ключа.
     */
    public int getKeySize(){
        return keySize;
    }   
	/**
	 * Признак получения из pfx-контейнера для открытого ключа не устанавливается.
	 */
	public void setFromPfx(){
	}  
	/**
	 * Получить состояние признака.
	 * @return <code>false</code>.
	 */
	public boolean isFromPfx() {
		// This is always false because setFromPfx never sets any flag for a public key.
		return false;
	}
	/**
	 * Затереть спецификацию ключа в памяти.
	 */
	public void clear(){
		// With a null spec there is nothing to clear, and the call does nothing.
		if( spec != null ) {
			((PublicKeyInterface)spec).clear();
		}
	}
	/**
	 * Повторяет конструктор с буффером:
	 * <br>
	 * <li>{@link GostPublicKey#GostPublicKey(byte[], boolean )}.
	 * <br>
	 * @param dKey буфер с ключом.
	 * @param mode тип ключа сессии.
	 * @throws InvalidKeySpecException in case of errors.
	 */
	public void decode(byte[] dKey,boolean mode) {
	    try {
	        Asn1BerDecodeBuffer decoder = new Asn1BerDecodeBuffer(dKey);
	        SubjectPublicKeyInfo ki = new SubjectPublicKeyInfo();
	        try{
	            ki.decode(decoder);
	        }
	        catch (Asn1Exception _ex) {                    
	            InvalidKeySpecException ikse = new InvalidKeySpecException();
	            ikse.initCause(_ex);
	            throw ikse;
	        }
	        catch(IOException ex){                    
	            InvalidKeySpecException ikse = new InvalidKeySpecException();
	            ikse.initCause(ex);
	            throw ikse;
	        }
	        decoder.reset();
	        
	        //Подготовка OID и параметров.
	        AlgIdInterface si = new AlgIdSpec(ki.algorithm);
	        // The subjectPublicKey bit string itself holds a BER-encoded octet string, so a second
	        // decoding pass is needed to reach the raw key bytes.
	        Asn1BerDecodeBuffer decoder1 =
	                        new Asn1BerDecodeBuffer(ki.subjectPublicKey.value);
	        Asn1OctetString key = new Asn1OctetString();
	        try{
	            key.decode(decoder1);
	        }
	        catch (Asn1Exception _ex) {                    
	            InvalidKeySpecException ikse = new InvalidKeySpecException();
	            ikse.initCause(_ex);
	            throw ikse;
	        }
	        catch(IOException ex){                    
	            InvalidKeySpecException ikse = new InvalidKeySpecException();
	            ikse.initCause(ex);
	            throw ikse;
	        }
	        decoder1.reset();   
	        
	        byte[] data = key.value; 
	        // The check runs after both decoding steps and before the spec is built, so only
	        // elliptic-curve parameters ever reach PublicKeySpec.
	        if( !(si.getSignParams() instanceof EllipticParamsInterface))
	            throw new InvalidKeySpecException(
	                InternalGostPrivateKey.resource.getString("NotGostParam"));
	
	                try {
	                    // The spec is replaced only when every step above succeeds; if any step
	                    // fails, the previous spec stays in place.
	                    spec = new PublicKeySpec(data, si, mode, false);
	                } catch (InvalidAlgorithmParameterException e) {
	                    InvalidKeySpecException ikse = new InvalidKeySpecException();
	                    ikse.initCause(e);
	                    throw ikse;
	                }
	
	    } 
	    catch (Throwable undeclared) {
	        // Checked exceptions such as InvalidKeySpecException leave this method unwrapped
	        // through this call, even though the method declares none.
	        throw rethrow(undeclared);
	    }
	}
	/**
	 * Уничтожить ключ.
	 *
	 * @throws DestroyFailedException in case of fail.
	 */
	public void destroy() throws DestroyFailedException {
		if( spec != null )
			((Destroyable)spec).destroy();
	}
	/**
	 * Проверить признак уничтоженности ключа.
	 *
	 * @return destroy state.
	 */
	public boolean isDestroyed() {
		if( spec != null )
			return ((Destroyable)spec).isDestroyed();
		// A key without a spec is reported as destroyed.
		return true;
	}
    /** 
     * Возвращает строковое представление OID'а алгоритма.
     * @return строковое представление OID'а алгоритма. 
     */
    public String toString() {
        // alg = OID
        return ((PublicKeyInterface)spec).getParams().getOID().toString();
    }	

    /**
     * Пробрасывает исключение без объявления в сигнатуре метода.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the compiler accept the throw, and at run time the original
        // exception is thrown unchanged; the return type only lets callers write "throw
        // rethrow(...)".
        throw (T) thrown;
    }
}
