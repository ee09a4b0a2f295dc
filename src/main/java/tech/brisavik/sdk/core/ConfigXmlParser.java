/*
 * Turns an XML activation document into a new PcUser, and also acts as a ViewModel factory.
 * findSession strips whitespace from the input and walks it with a pull parser. It sends each text
 * node to a PcUser field chosen by the most recent start tag, and folds boolean options into bits
 * of the flags field. A successfully parsed user starts NOT_ACTIVATED with a fresh random seed,
 * and any parse failure yields null instead of an exception.
 */
package tech.brisavik.sdk.core;

import android.util.Base64;

import java.io.StringReader;
import java.util.Date;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import viewmodel.SdkViewModel;

public final class ConfigXmlParser implements SessionResolver, ViewModelProvider.Factory {

    @Override
    public PcUser findSession(String userId) {
        if ((userId != null) && (!userId.isEmpty())) {
            try {
                // Every space, newline and carriage return is removed, including those inside
                // element text, so a value written as "a b" is read as "ab". Tabs are removed only
                // at the ends, by trim.
                userId = userId.trim();
                userId = userId.replaceAll(" ", "");
                userId = userId.replaceAll("\n", "");
                userId = userId.replaceAll("\r", "");
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                XmlPullParser parser = parserFactory.newPullParser();
                parser.setInput(new StringReader(userId));
                PcUser result = new PcUser();
                result.type = 0;
                // currentTag is not cleared at end tags, so a text node is credited to the last
                // opened element. equalsIgnoreCase lets USERID match userId.
                String currentTag = "";
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    switch (parser.getEventType()) {
                        case XmlPullParser.START_TAG:
                            currentTag = parser.getName();
                            break;
                        case XmlPullParser.TEXT:
                            if (currentTag.equalsIgnoreCase("userId")) {
                                result.userId = parser.getText();
                            } else if (currentTag.equalsIgnoreCase("expDate")) {
                                Date expDate = CryptoUtils.parseDate(parser.getText());
                                result.created = expDate;
                            } else if (currentTag.equalsIgnoreCase("encryptedKey")) {
                                String base64Str = parser.getText();
                                // The decoded key is split into halves. With 64 bytes, bytes 0 to
                                // 31 become the auth key and 32 to 63 go to updateKeyBlob. With an
                                // odd length such as 65, the second half gets the extra byte (32
                                // to 64).
                                byte[] userKey = Base64.decode(base64Str, 2);
                                byte[] authKey = TimedByteCache.slice(userKey, 0, (userKey.length / 2));
                                result.setAuthKeyBytes(authKey);
                                byte[] signKey = TimedByteCache.slice(userKey, (userKey.length / 2), userKey.length);
                                result.updateKeyBlob(signKey);
                            } else if (currentTag.equalsIgnoreCase("systemId")) {
                                result.serial = parser.getText();
                            } else if (currentTag.equalsIgnoreCase("withFingerPrint")) {
                                // Boolean.parseBoolean treats only "true", in any case, as true,
                                // and any other text clears the option. This tag sets both enabled
                                // and bit 1 of flags.
                                boolean fingerPrint = Boolean.parseBoolean(parser.getText());
                                result.enabled = fingerPrint;
                                if (fingerPrint) {
                                    result.flags |= 1;
                                } else {
                                    result.flags &= ~1;
                                }
                            } else if (currentTag.equalsIgnoreCase("collectDeviceInfo")) {
                                // Each remaining boolean option owns one bit of flags:
                                // collectEvent 2, collectDeviceInfo 4, collectDeviceSIMInfo 8,
                                // collectDeviceLocation 16, denyStoreWithOSProtection 128 and
                                // denyRenewPublicKey 256. Setting or clearing one bit leaves the
                                // others untouched.
                                boolean deviceInfo = Boolean.parseBoolean(parser.getText());
                                if (deviceInfo) {
                                    result.flags |= 4;
                                } else {
                                    result.flags &= ~4;
                                }
                            } else if (currentTag.equalsIgnoreCase("collectEvent")) {
                                boolean collectEvent = Boolean.parseBoolean(parser.getText());
                                if (collectEvent) {
                                    result.flags |= 2;
                                } else {
                                    result.flags &= ~2;
                                }
                            } else if (currentTag.equalsIgnoreCase("collectDeviceSIMInfo")) {
                                boolean simInfo = Boolean.parseBoolean(parser.getText());
                                if (simInfo) {
                                    result.flags |= 8;
                                } else {
                                    result.flags &= ~8;
                                }
                            } else if (currentTag.equalsIgnoreCase("collectDeviceLocation")) {
                                boolean location = Boolean.parseBoolean(parser.getText());
                                if (location) {
                                    result.flags |= 16;
                                } else {
                                    result.flags &= ~16;
                                }
                            } else if (currentTag.equalsIgnoreCase("denyRenewPublicKey")) {
                                boolean denyRenew = Boolean.parseBoolean(parser.getText());
                                if (denyRenew) {
                                    result.flags |= 256;
                                } else {
                                    result.flags &= ~256;
                                }
                            } else if (currentTag.equalsIgnoreCase("passPolicy")) {
                                // Mask 96 clears the old policy before the new one is shifted in.
                                // With flags 97 and policy 1, (97 & ~96) | (1 << 5) gives 1 | 32 =
                                // 33.
                                int policy = CryptoUtils.parseSignedInt(parser.getText());
                                // the password policy occupies bits 5 and 6 of the flags
                                result.flags = (result.flags & ~96) | (policy << 5);
                            } else if (currentTag.equalsIgnoreCase("denyStoreWithOSProtection")) {
                                boolean deny = Boolean.parseBoolean(parser.getText());
                                if (deny) {
                                    result.flags |= 128;
                                } else {
                                    result.flags &= ~128;
                                }
                            } else if (currentTag.equalsIgnoreCase("interactionExternalURL")) {
                                result.alias = parser.getText();
                            }
                            break;
                        default:
                            break;
                    }
                    parser.next();
                }
                // These are set after the loop, so no tag can override them.
                result.state = ActivationState.NOT_ACTIVATED;
                result.userSeed = UUID.randomUUID().toString();
                return result;
            } catch (Exception unused) {
                return null;
            }
        }
        return null;
    }

    @Override
    public ViewModel create(Class modelClass) {
        ViewModel params = new SdkViewModel();

        return params;
    }
}
