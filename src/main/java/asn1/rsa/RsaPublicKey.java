/*
 * Represents an RSA public key as an ASN.1 SEQUENCE of two INTEGERs, modulus first and exponent
 * second. getInstance parses an existing object or encodable into the two BigIntegers, the getters
 * expose them, and toASN1Primitive rebuilds the same two-element DER sequence.
 */
package asn1.rsa;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * RSA公钥信息描述相关类
 * 该类描述了公钥内容的的具体类型
 */
public final class RsaPublicKey
        extends ASN1Object
{
    private BigInteger modulus;         // RSA模
    private BigInteger exponent;        // RSA指数

    private RsaPublicKey(ASN1Sequence seq)
    {
        // Exactly two elements are accepted; a sequence of any other size fails here before either
        // field is read.
        if (seq.size() != 2)
        {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }

        Enumeration e = seq.getObjects();

        modulus = ASN1Integer.getInstance(e.nextElement()).getValue();
        exponent = ASN1Integer.getInstance(e.nextElement()).getValue();
    }

    public static RsaPublicKey getInstance(Object o)
    {
        if (o instanceof RsaPublicKey)
        {
            return (RsaPublicKey)o;
        }

        // A null argument yields null rather than an exception; anything else must be convertible
        // by ASN1Sequence.getInstance.
        return o != null ? new RsaPublicKey(ASN1Sequence.getInstance(o)) : null;
    }

    /**
     * @return 获得模
     */
    public final BigInteger getModulus()
    {
        return modulus;
    }

    /**
     * @return 将此公钥信息对象实现业务序列化类
     */
    @Override
    public final ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        // The order matches the parsing constructor, modulus then exponent, so an encoded key
        // parses back to the same values.
        v.add(new ASN1Integer(modulus));
        v.add(new ASN1Integer(exponent));

        return new DERSequence(v);
    }

    /**
     * @return 获得指数
     */
    public final BigInteger getExponent()
    {
        return exponent;
    }
}
