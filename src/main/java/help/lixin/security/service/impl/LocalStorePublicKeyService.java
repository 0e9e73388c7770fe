/*
 * Caches a public key in a file at home/dir/name and fetches it from a delegate IPublicKeyService
 * only when that file is absent. On a miss, getPublicKey fetches from the delegate, writes the
 * result to disk and returns it. On a hit it reads the file as UTF-8. The delegate is set after
 * construction through the setter. Because the method is synchronized, callers sharing one
 * instance never check or write the file at the same time.
 */
package help.lixin.security.service.impl;

import help.lixin.security.service.IPublicKeyService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>本地化存储jwt public key</h1>
 *
 */
public class LocalStorePublicKeyService implements IPublicKeyService {

    private Logger logger = LoggerFactory.getLogger(LocalStorePublicKeyService.class);
    /**
     * Delegate source; while null, only an existing file can supply the key.
     */
    private IPublicKeyService publicKeyService;
    private String publicKeyStoreHome;
    private String publicKeyStoreDir;
    private String publicKeyName;

    public LocalStorePublicKeyService(String publicKeyStoreHome, String publicKeyStoreDir, String publicKeyName) {
        this.publicKeyStoreHome = publicKeyStoreHome;
        this.publicKeyStoreDir = publicKeyStoreDir;
        this.publicKeyName = publicKeyName;
    }

    public void setPublicKeyService(IPublicKeyService publicKeyService) {
        this.publicKeyService = publicKeyService;
    }

    public IPublicKeyService getPublicKeyService(){
        return this.publicKeyService;
    }

    @Override
    public synchronized String getPublicKey() throws Exception {
        // The path is rebuilt on every call, so it reflects the fields at call time.
        String publicKeyStoreFullPath = getPublicKeyStoreFullPath();
        File publicKeyFile = new File(publicKeyStoreFullPath);
        String publicKey = null;
        // A missing file with no delegate falls through to the read branch, where FileInputStream
        // throws FileNotFoundException.
        if (!publicKeyFile.exists() && null != getPublicKeyService()) {
            publicKey = getPublicKeyService().getPublicKey();
            try {
                // Creates any missing parent directories, such as ".sso/orders", before the write.
                FileUtils.forceMkdirParent(publicKeyFile);
                FileUtils.touch(publicKeyFile);
                try (FileOutputStream outputStream = new FileOutputStream(publicKeyFile)) {
                    IOUtils.write(publicKey.getBytes(StandardCharsets.UTF_8), outputStream);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("写入公钥到本地磁盘:[{}]", publicKeyStoreFullPath);
                }
            } catch (IOException e) {
                // A write failure is logged and the partial file removed, so a later call fetches
                // again; the fetched key is still returned.
                FileUtils.deleteQuietly(publicKeyFile);
                logger.warn("写入公钥到本地磁盘:[{}]失败,失败原因:[{}]", publicKeyStoreFullPath, e.getMessage());
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("从本地磁盘读取公钥:[{}]", publicKeyStoreFullPath);
            }
            // The whole file is returned as the key, with no trimming of whitespace or newlines.
            try (FileInputStream inputStream = new FileInputStream(publicKeyFile)) {
                publicKey = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
            }
        }
        return publicKey;
    }

    /**
     * Joins the parts with the platform separator. For example, "/home/u", ".sso/orders" and
     * "jwt-publickey" give "/home/u/.sso/orders/jwt-publickey".
     */
    protected String getPublicKeyStoreFullPath() {
        return String.format("%s%s%s%s%s",
                publicKeyStoreHome,
                File.separator,
                publicKeyStoreDir,
                File.separator,
                publicKeyName);
    }
}
