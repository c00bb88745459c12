package asn1.rsa;

import asn1.AsnEncodableVector;
import asn1.AsnInteger;
import asn1.AsnObject;
import asn1.AsnPrimitive;
import asn1.AsnSequence;
import asn1.DerSequence;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * RSA公钥信息描述相关类
 * 该类描述了公钥内容的的具体类型
 */
public final class RsaPublicKey
        extends AsnObject
{
    private BigInteger modulus;         // RSA模
    private BigInteger exponent;        // RSA指数

    /**
     * Accepts only a two-element sequence. The modulus is read first and the exponent second, the
     * same order toASN1Primitive writes them.
     */
    private RsaPublicKey(AsnSequence seq)
    {
        if (seq.size() != 2)
        {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }

        Enumeration e = seq.getObjects();

        modulus = AsnInteger.getInstance(e.nextElement()).getValue();
        exponent = AsnInteger.getInstance(e.nextElement()).getValue();
    }

    /**
     * Returns an existing instance as is, and null for null. Anything else is parsed as a
     * sequence, and any size other than two throws IllegalArgumentException.
     */
    public static RsaPublicKey getInstance(Object o)
    {
        if (o instanceof RsaPublicKey)
        {
            return (RsaPublicKey)o;
        }

        return o != null ? new RsaPublicKey(AsnSequence.getInstance(o)) : null;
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
    public final AsnPrimitive toASN1Primitive()
    {
        AsnEncodableVector v = new AsnEncodableVector();

        v.add(new AsnInteger(modulus));
        v.add(new AsnInteger(exponent));

        return new DerSequence(v);
    }

    /**
     * @return 获得指数
     */
    public final BigInteger getExponent()
    {
        return exponent;
    }
}
