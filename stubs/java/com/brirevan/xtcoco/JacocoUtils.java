// Stand-in for the watch maker's coverage tool (com.brirevan.xtcoco.JacocoUtils): keeps the build's commit and
// base line; no coverage is collected.
package com.brirevan.xtcoco;

public class JacocoUtils {
    private static final JacocoUtils INSTANCE = new JacocoUtils();

    private String gitSha;
    private String baseLine;

    public static JacocoUtils getInstance() {
        return INSTANCE;
    }

    public void init(String gitSha, String baseLine) {
        this.gitSha = gitSha;
        this.baseLine = baseLine;
    }
}
