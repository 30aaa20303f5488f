package cris.icms.ntes;

/**
 * One train of a station's time table (GetStationTimeTable), filled by Gson by exact field name,
 * so the field names are the JSON keys. TTStationBinder calls equals and length on Platform,
 * DaysOfDep, STD and TrainTypeDesc, so the Strings default to "".
 */
public class TrainsAtStation {
    String TrainNumber ="";
    String TrainName ="";
    String TrainHindiName ="";
    String Source ="";
    String SourceName ="";
    String SourceHindiName ="";
    String Destination ="";
    String DestinationName ="";
    String DestinationHindiName ="";
    String TrainTypeDesc ="";
    String TrainTypeDescHindi ="";
    String Platform ="";
    String STA ="";
    String STD ="";
    String DaysOfDep ="";
    boolean ArrCancel =false;
    boolean DepCancel =false;
    String ClassOfTravel ="";

    public String getTrainNumber(){
        return TrainNumber;
    }

    public String getTrainName(){
        return TrainName;
    }

    public String getTrainHindiName(){
        return TrainHindiName;
    }

    public String getSource(){
        return Source;
    }

    public String getSourceName(){
        return SourceName;
    }

    public String getSourceHindiName(){
        return SourceHindiName;
    }

    public String getDestination(){
        return Destination;
    }

    public String getDestinationName(){
        return DestinationName;
    }

    public String getDestinationHindiName(){
        return DestinationHindiName;
    }

    public String getTrainTypeDesc(){
        return TrainTypeDesc;
    }

    public String getTrainTypeDescHindi(){
        return TrainTypeDescHindi;
    }

    public String getPlatform(){
        return Platform;
    }

    public String getSTA(){
        return STA;
    }

    public String getSTD(){
        return STD;
    }

    public String getDaysOfDep(){
        return DaysOfDep;
    }

    public boolean isArrCancel(){
        return ArrCancel;
    }

    public boolean isDepCancel(){
        return DepCancel;
    }

    public String getClassOfTravel(){
        return ClassOfTravel;
    }
}
