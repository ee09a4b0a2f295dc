/*
 * Privileged action that passes the URL from TestVerifyClassJar.getUrl for the stored object to
 * JarChecker.checkURLSign and returns null.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedExceptionAction;

class JarVerifyAction implements PrivilegedExceptionAction {

    final TestVerifyClassJar jar;

    public JarVerifyAction(TestVerifyClassJar jar) {
        this.jar = jar;
    }

    @Override
    public Object run() {

        JarChecker.checkURLSign(TestVerifyClassJar.getUrl(jar));

        return null;
    }
}
