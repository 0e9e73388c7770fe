/*
 * Single-method contract supplying the JWT public key as a string; implementations may throw any
 * exception.
 */
package help.lixin.security.service;

/**
 * <h1>公钥服务</h1>
 *
 */
public interface IPublicKeyService {

    String getPublicKey() throws Exception;

}
