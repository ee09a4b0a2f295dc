package tech.brisavik.sdk.core;

import brisavik.codec.PayloadFactory;

// Supported encodings (QR value, JSON, XML, storage); each one creates its own resolver.
public enum EncodingType {
    /**
     * Each call returns a new resolver instance.
     */
    qrValue {
        @Override
        public SessionResolver createCodec() {
            return new QrValueCodec();
        }
    },
    jsonV3 {
        @Override
        public SessionResolver createCodec() {
            // jsonV3 and storage share PayloadFactory and differ only in the mode passed, 7 or 8.
            return new PayloadFactory(7);
        }
    },
    xml {
        @Override
        public SessionResolver createCodec() {
            return new ConfigXmlParser();
        }
    },
    storage {
        @Override
        public SessionResolver createCodec() {
            return new PayloadFactory(8);
        }
    };

    public abstract SessionResolver createCodec();
}
