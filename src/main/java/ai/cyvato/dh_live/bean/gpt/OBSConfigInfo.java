/*
 * Plain holder for an access key id, signature, directory, host and policy string, each set from
 * outside; toString prints all five fields.
 */
package ai.cyvato.dh_live.bean.gpt;

public class OBSConfigInfo {

    public String accessKeyId;
    public String signature;
    public String dir;
    public String host;
    public String policy;

    @Override
    public String toString() {
        return "OBSConfigInfo{" +
                "accessKeyId='" + accessKeyId + '\'' +
                ", signature='" + signature + '\'' +
                ", dir='" + dir + '\'' +
                ", host='" + host + '\'' +
                ", policy='" + policy + '\'' +
                '}';
    }
}
