package cris.icms.ntes;

/**
 * The HTTP status code and the raw body of one call to the service.
 */
public class ServiceResponse {

    private int respCode = 0;
    private String respJSONStr = "";

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public String getRespJSONStr() {
        return respJSONStr;
    }

    public void setRespJSONStr(String respJSONStr) {
        this.respJSONStr = respJSONStr;
    }
}
