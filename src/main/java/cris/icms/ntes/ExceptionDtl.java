/*
 * Holds one exception detail record: the exception and schedule date strings, a message and
 * several Boolean flags, each read and written directly by its getter and setter.
 */
package cris.icms.ntes;

public class ExceptionDtl {
    String ExcpDate;

    public String getExcpDate() {
        return ExcpDate;
    }

    public void setExcpDate(String value) {
        this.ExcpDate = value;
    }

    String SchDate;

    public String getSchDate() {
        return SchDate;
    }

    public void setSchDate(String value) {
        this.SchDate = value;
    }

    /**
     * The flags are boxed Booleans, so each stays null until it is set. Unboxing an unset flag
     * into a boolean throws NullPointerException.
     */
    Boolean ExcpFlag;

    public Boolean getExcpFlag() {
        return ExcpFlag;
    }

    public void setExcpFlag(Boolean value) {
        this.ExcpFlag = value;
    }

    String ExcpMsg;

    public String getExcpMsg() {
        return ExcpMsg;
    }

    public void setExcpMsg(String value) {
        this.ExcpMsg = value;
    }

    Boolean EC;

    public Boolean getEC() {
        return EC;
    }

    public void setEC(Boolean value) {
        this.EC = value;
    }

    Boolean SC;

    public Boolean getSC() {
        return SC;
    }

    public void setSC(Boolean value) {
        this.SC = value;
    }

    Boolean DC;

    public Boolean getDC() {
        return DC;
    }

    public void setDC(Boolean value) {
        this.DC = value;
    }

    Boolean DV;

    public Boolean getDV() {
        return DV;
    }

    public void setDV(Boolean value) {
        this.DV = value;
    }

    Boolean RS;

    public Boolean getRS() {
        return RS;
    }

    public void setRS(Boolean value) {
        this.RS = value;
    }
}
