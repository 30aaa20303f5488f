package cris.icms.ntes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder for one train's running status at a journey station. Java serialization also
 * writes every list element, so Station and CoachPosition must be serializable for this object to
 * serialize. Fields are package-private, so code in this package can bypass the setters.
 */
public class TrainRunningClass implements Serializable
{
	/**
	 * String fields start as "", so their getters return an empty string rather than null until a
	 * setter runs. The setters accept null and store it.
	 */
	String Notice="";
	String trainNumber="";
	String TrainName="";
	String TrainHindiName="";
	String JourneyDate="";
	String StartDate="";
	String Source="";
	String SourceName="";
	String SourceHindiName="";
	String Destination="";
	String DestinationName="";
	String DestinationHindiName="";
	String JourneyStation="";
	String JourneyStationName="";
	String JourneyStationHindiName="";
	String SchArr="";
	String ActArr="";
	String SchDep="";
	String ActDep="";
	String DelayArr="";
	String DelayDep="";

	/**
	 * Minute delays are kept as strings like the other delay fields, so callers must parse them
	 * before doing any arithmetic.
	 */
	String DelayArrMin="";
	String DelayDepMin="";
	
	String LastUpdate="";
	String LastUpdateFull="";
	String LastUpdateHindi="";
	String LastUpdateFullHindi="";

	String AlertMsg="";
	String AlertMsgHindi="";
	
	String LastUpdateTime="";
	String LastEvent="";
	String LastDelay="";
	
	/**
	 * Serial numbers default to 0, and an unset one reads the same as a stored 0.
	 */
	int LastStationSr=0;
	
	int LastStationDivertSr=0;
	
	
	String LastStation="";
	String LastStationName="";
	String LastStationHindiName="";
	String LastStationTime="";
	/**
	 * This is a primitive, so it is never null. Its getter is named isLastStationInRouteFlag.
	 */
	boolean LastStationInRouteFlag = false;
	
	/**
	 * This is 0 until set, so an unset distance cannot be told apart from a real zero.
	 */
	int DistanceToGo = 0;
	
	
	String Platform="";
	/**
	 * These two wrappers start as false, unlike the Boolean fields further down, which start as
	 * null.
	 */
	Boolean ArrFlag=false;
	Boolean DepFlag=false;
	
	int NextStationSr=0;
	String NextStation="";
	int NextPTTStationSr=0;
	String NextPTTStation="";
	String NextStationName="";
	String NextStationHindiName="";
	
	String NextPTTStationName="";
	String NextPTTStationHindiName="";
	
	/**
	 * The lists start empty, not null. Each setter replaces the reference with whatever is passed,
	 * including null, after which the getter returns null.
	 */
	ArrayList<Station> vDivertRoute=new ArrayList<>();
	ArrayList<Station> vCancelRoute=new ArrayList<>();
	ArrayList<Station> vDivertRouteD=new ArrayList<>();
	
	
	
	ArrayList<CoachPosition> jsArrivalComposition=new ArrayList<>();
	ArrayList<CoachPosition> jsDepartureComposition=new ArrayList<CoachPosition>();
	
	
	/**
	 * Status counters and flags are plain ints that default to 0. No range is enforced here.
	 */
	int isCancel=0;
	
	
	int isDiverted=0;
	int DivertFromSr=0;
	int DivertToSr=0;
	
	String DivertFrom="";
	String DivertTo="";
	
	int cancel=0;
	int reschedule=0;
	int srcChange=0;
	int diverted=0;
	int dstnChange=0;
	int arrCancelFlag=0;
	int depCancelFlag=0;
	
	
	
	
	
	
	/**
	 * These Boolean wrappers have no initializer and start as null. Unboxing one into a boolean
	 * before its setter runs throws NullPointerException.
	 */
	Boolean jsDClassFlag;
	
	Boolean jsTrainReversalFlag;
	
	Boolean showCoachPositionFlag;
	Boolean coachPositionFlag;
	Boolean ETAFlag;
	
	
	/**
	 * The coach position and class strings also start as null, not "". They are held separately
	 * from the composition lists.
	 */
	String jsArrivalCoachPosition;
	
	public String getJsArrivalCoachPosition() {
		return jsArrivalCoachPosition;
	}

	public void setJsArrivalCoachPosition(String jsArrivalCoachPosition) {
		this.jsArrivalCoachPosition = jsArrivalCoachPosition;
	}

	public String getJsDepartureCoachPosition() {
		return jsDepartureCoachPosition;
	}

	public void setJsDepartureCoachPosition(String jsDepartureCoachPosition) {
		this.jsDepartureCoachPosition = jsDepartureCoachPosition;
	}

	public String getJsArrivalCoachClass() {
		return jsArrivalCoachClass;
	}

	public void setJsArrivalCoachClass(String jsArrivalCoachClass) {
		this.jsArrivalCoachClass = jsArrivalCoachClass;
	}

	String jsDepartureCoachPosition;
	String jsArrivalCoachClass;
	
	/**
	 * @return the lastStationDivertSr
	 */
	public int getLastStationDivertSr() {
		return LastStationDivertSr;
	}
	/**
	 * @param lastStationDivertSr the lastStationDivertSr to set
	 */
	public void setLastStationDivertSr(int lastStationDivertSr) {
		LastStationDivertSr = lastStationDivertSr;
	}

	String jsDepartureCoachClass;
	public String getJsDepartureCoachClass() {
		return jsDepartureCoachClass;
	}
	
	public void setJsDepartureCoachClass(String jsDepartureCoachClass) {
		this.jsDepartureCoachClass = jsDepartureCoachClass;
	}

	public Boolean getCoachPositionFlag() {
		return coachPositionFlag;
	}

	public void setCoachPositionFlag(Boolean coachPositionFlag) {
		this.coachPositionFlag = coachPositionFlag;
	}

	public Boolean getETAFlag() {
		return ETAFlag;
	}

	public void setETAFlag(Boolean eTAFlag) {
		ETAFlag = eTAFlag;
	}

	public Boolean getJsTrainReversalFlag() {
		return jsTrainReversalFlag;
	}

	public Boolean getShowCoachPositionFlag() {
		return showCoachPositionFlag;
	}

	public void setShowCoachPositionFlag(Boolean showCoachPositionFlag) {
		this.showCoachPositionFlag = showCoachPositionFlag;
	}

	public void setJsTrainReversalFlag(Boolean jsTrainReversalFlag) {
		this.jsTrainReversalFlag = jsTrainReversalFlag;
	}

	/**
	 * @return the lastStationSr
	 */
	public int getLastStationSr() {
		return LastStationSr;
	}
	/**
	 * @param lastStationSr the lastStationSr to set
	 */
	public void setLastStationSr(int lastStationSr) {
		LastStationSr = lastStationSr;
	}
	/**
	 * @return the nextStationSr
	 */
	public int getNextStationSr() {
		return NextStationSr;
	}
	/**
	 * @param nextStationSr the nextStationSr to set
	 */
	public void setNextStationSr(int nextStationSr) {
		NextStationSr = nextStationSr;
	}
	/**
	 * @return the nextPTTStationSr
	 */
	public int getNextPTTStationSr() {
		return NextPTTStationSr;
	}
	/**
	 * @param nextPTTStationSr the nextPTTStationSr to set
	 */
	public void setNextPTTStationSr(int nextPTTStationSr) {
		NextPTTStationSr = nextPTTStationSr;
	}

	/**
	 * @return the isCancel
	 */
	public int getIsCancel() {
		return isCancel;
	}
	/**
	 * @param isCancel the isCancel to set
	 */
	public void setIsCancel(int isCancel) {
		this.isCancel = isCancel;
	}
	/**
	 * @return the isDiverted
	 */
	public int getIsDiverted() {
		return isDiverted;
	}
	/**
	 * @param isDiverted the isDiverted to set
	 */
	public void setIsDiverted(int isDiverted) {
		this.isDiverted = isDiverted;
	}
	/**
	 * @return the divertFromSr
	 */
	public int getDivertFromSr() {
		return DivertFromSr;
	}
	/**
	 * @param divertFromSr the divertFromSr to set
	 */
	public void setDivertFromSr(int divertFromSr) {
		DivertFromSr = divertFromSr;
	}
	/**
	 * @return the divertToSr
	 */
	public int getDivertToSr() {
		return DivertToSr;
	}
	/**
	 * @param divertToSr the divertToSr to set
	 */
	public void setDivertToSr(int divertToSr) {
		DivertToSr = divertToSr;
	}
	/**
	 * @return the divertFrom
	 */
	public String getDivertFrom() {
		return DivertFrom;
	}
	/**
	 * @param divertFrom the divertFrom to set
	 */
	public void setDivertFrom(String divertFrom) {
		DivertFrom = divertFrom;
	}
	/**
	 * @return the divertTo
	 */
	public String getDivertTo() {
		return DivertTo;
	}
	/**
	 * @param divertTo the divertTo to set
	 */
	public void setDivertTo(String divertTo) {
		DivertTo = divertTo;
	}
	
	
	
	/**
	 * @return the jsArrivalComposition
	 */
	public ArrayList<CoachPosition> getJsArrivalComposition() {
		return jsArrivalComposition;
	}
	/**
	 * @param jsArrivalComposition the jsArrivalComposition to set
	 */
	public void setJsArrivalComposition(ArrayList<CoachPosition> jsArrivalComposition) {
		this.jsArrivalComposition = jsArrivalComposition;
	}
	/**
	 * @return the jsDepartureComposition
	 */
	public ArrayList<CoachPosition> getJsDepartureComposition() {
		return jsDepartureComposition;
	}
	/**
	 * @param jsDepartureComposition the jsDepartureComposition to set
	 */
	public void setJsDepartureComposition(ArrayList<CoachPosition> jsDepartureComposition) {
		this.jsDepartureComposition = jsDepartureComposition;
	}
	
	/**
	 * @return the isPTTStoppage
	 */
	public Boolean getPTTStoppage() {
		return isPTTStoppage;
	}
	/**
	 * @param isPTTStoppage the isPTTStoppage to set
	 */
	public void setPTTStoppage(Boolean isPTTStoppage) {
		this.isPTTStoppage = isPTTStoppage;
	}
	
	/**
	 * @return the lastDelay
	 */
	public String getLastDelay() {
		return LastDelay;
	}
	/**
	 * @param lastDelay the lastDelay to set
	 */
	public void setLastDelay(String lastDelay) {
		LastDelay = lastDelay;
	}
	Boolean isPTTStoppage;
	/**
	 * @return the isArrivedDstn
	 */
	public Boolean getArrivedDstn() {
		return isArrivedDstn;
	}
	/**
	 * @param isArrivedDstn the isArrivedDstn to set
	 */
	public void setArrivedDstn(Boolean isArrivedDstn) {
		this.isArrivedDstn = isArrivedDstn;
	}
	Boolean isArrivedDstn;
	
	/**
	 * @return the alertMsgHindi
	 */
	public String getAlertMsgHindi() {
		return AlertMsgHindi;
	}
	/**
	 * @param alertMsgHindi the alertMsgHindi to set
	 */
	public void setAlertMsgHindi(String alertMsgHindi) {
		AlertMsgHindi = alertMsgHindi;
	}
	/**
	 * @return the delayArrMin
	 */
	public String getDelayArrMin() {
		return DelayArrMin;
	}
	/**
	 * @param delayArrMin the delayArrMin to set
	 */
	public void setDelayArrMin(String delayArrMin) {
		DelayArrMin = delayArrMin;
	}
	/**
	 * @return the delayDepMin
	 */
	public String getDelayDepMin() {
		return DelayDepMin;
	}
	/**
	 * @param delayDepMin the delayDepMin to set
	 */
	public void setDelayDepMin(String delayDepMin) {
		DelayDepMin = delayDepMin;
	}
	/**
	 * @return the lastUpdateHindi
	 */
	public String getLastUpdateHindi() {
		return LastUpdateHindi;
	}
	/**
	 * @param lastUpdateHindi the lastUpdateHindi to set
	 */
	public void setLastUpdateHindi(String lastUpdateHindi) {
		LastUpdateHindi = lastUpdateHindi;
	}
	/**
	 * @return the lastUpdateFullHindi
	 */
	public String getLastUpdateFullHindi() {
		return LastUpdateFullHindi;
	}
	/**
	 * @param lastUpdateFullHindi the lastUpdateFullHindi to set
	 */
	public void setLastUpdateFullHindi(String lastUpdateFullHindi) {
		LastUpdateFullHindi = lastUpdateFullHindi;
	}
	/**
	 * @return the lastStationHindiName
	 */
	public String getLastStationHindiName() {
		return LastStationHindiName;
	}
	/**
	 * @param lastStationHindiName the lastStationHindiName to set
	 */
	public void setLastStationHindiName(String lastStationHindiName) {
		LastStationHindiName = lastStationHindiName;
	}
	/**
	 * @return the lastStationInRouteFlag
	 */
	public boolean isLastStationInRouteFlag() {
		return LastStationInRouteFlag;
	}
	/**
	 * @param lastStationInRouteFlag the lastStationInRouteFlag to set
	 */
	public void setLastStationInRouteFlag(boolean lastStationInRouteFlag) {
		LastStationInRouteFlag = lastStationInRouteFlag;
	}
	/**
	 * @return the distanceToGo
	 */
	public int getDistanceToGo() {
		return DistanceToGo;
	}
	/**
	 * @param distanceToGo the distanceToGo to set
	 */
	public void setDistanceToGo(int distanceToGo) {
		DistanceToGo = distanceToGo;
	}
	/**
	 * @return the lastEvent
	 */
	public String getLastEvent() {
		return LastEvent;
	}
	/**
	 * @param lastEvent the lastEvent to set
	 */
	public void setLastEvent(String lastEvent) {
		LastEvent = lastEvent;
	}
	/**
	 * @return the lastStationName
	 */
	public String getLastStationName() {
		return LastStationName;
	}
	/**
	 * @param lastStationName the lastStationName to set
	 */
	public void setLastStationName(String lastStationName) {
		LastStationName = lastStationName;
	}
	/**
	 * @return the lastStationTime
	 */
	public String getLastStationTime() {
		return LastStationTime;
	}
	/**
	 * @param lastStationTime the lastStationTime to set
	 */
	public void setLastStationTime(String lastStationTime) {
		LastStationTime = lastStationTime;
	}
	/**
	 * @return the nextStation
	 */
	public String getNextStation() {
		return NextStation;
	}
	/**
	 * @param nextStation the nextStation to set
	 */
	public void setNextStation(String nextStation) {
		NextStation = nextStation;
	}
	/**
	 * @return the nextPTTStation
	 */
	public String getNextPTTStation() {
		return NextPTTStation;
	}
	/**
	 * @param nextPTTStation the nextPTTStation to set
	 */
	public void setNextPTTStation(String nextPTTStation) {
		NextPTTStation = nextPTTStation;
	}
	/**
	 * @return the sourceHindiName
	 */
	public String getSourceHindiName() {
		return SourceHindiName;
	}
	/**
	 * @param sourceHindiName the sourceHindiName to set
	 */
	public void setSourceHindiName(String sourceHindiName) {
		SourceHindiName = sourceHindiName;
	}
	/**
	 * @return the destinationHindiName
	 */
	public String getDestinationHindiName() {
		return DestinationHindiName;
	}
	/**
	 * @param destinationHindiName the destinationHindiName to set
	 */
	public void setDestinationHindiName(String destinationHindiName) {
		DestinationHindiName = destinationHindiName;
	}
	/**
	 * @return the journeyStationHindiName
	 */
	public String getJourneyStationHindiName() {
		return JourneyStationHindiName;
	}
	/**
	 * @param journeyStationHindiName the journeyStationHindiName to set
	 */
	public void setJourneyStationHindiName(String journeyStationHindiName) {
		JourneyStationHindiName = journeyStationHindiName;
	}
	/**
	 * @return the nextStationName
	 */
	public String getNextStationName() {
		return NextStationName;
	}
	/**
	 * @param nextStationName the nextStationName to set
	 */
	public void setNextStationName(String nextStationName) {
		NextStationName = nextStationName;
	}
	/**
	 * @return the nextStationHindiName
	 */
	public String getNextStationHindiName() {
		return NextStationHindiName;
	}
	/**
	 * @param nextStationHindiName the nextStationHindiName to set
	 */
	public void setNextStationHindiName(String nextStationHindiName) {
		NextStationHindiName = nextStationHindiName;
	}
	/**
	 * @return the nextPTTStationName
	 */
	public String getNextPTTStationName() {
		return NextPTTStationName;
	}
	/**
	 * @param nextPTTStationName the nextPTTStationName to set
	 */
	public void setNextPTTStationName(String nextPTTStationName) {
		NextPTTStationName = nextPTTStationName;
	}
	/**
	 * @return the nextPTTStationHindiName
	 */
	public String getNextPTTStationHindiName() {
		return NextPTTStationHindiName;
	}
	/**
	 * @param nextPTTStationHindiName the nextPTTStationHindiName to set
	 */
	public void setNextPTTStationHindiName(String nextPTTStationHindiName) {
		NextPTTStationHindiName = nextPTTStationHindiName;
	}
	/**
	 * @return the trainHindiName
	 */
	public String getTrainHindiName() {
		return TrainHindiName;
	}
	/**
	 * @param trainHindiName the trainHindiName to set
	 */
	public void setTrainHindiName(String trainHindiName) {
		TrainHindiName = trainHindiName;
	}

	public String getLastUpdateFull() {
		return LastUpdateFull;
	}

	public void setLastUpdateFull(String lastUpdateFull) {
		LastUpdateFull = lastUpdateFull;
	}
	/**
	 * @return the notice
	 */
	public String getNotice() {
		return Notice;
	}
	/**
	 * @param notice the notice to set
	 */
	public void setNotice(String notice) {
		Notice = notice;
	}
	
	
	/**
	 * getvCancelRoute/setvCancelRoute and getcCancelRoute/setcCancelRoute all use the one
	 * vCancelRoute field. A list set through either name is returned by both.
	 */
	public ArrayList<Station> getvCancelRoute() 
	{
		return vCancelRoute;
	}
	public void setvCancelRoute(ArrayList<Station> vCancelRoute) 
	{
		 this.vCancelRoute = vCancelRoute;
	}
	/**
	 * This is a second name for the same field that getvCancelRoute reads.
	 */
	public ArrayList<Station> getcCancelRoute() 
	{
		return vCancelRoute;
	}
	public void setcCancelRoute(ArrayList<Station> vCancelRoute) 
	{
		 this.vCancelRoute = vCancelRoute;
	}
	
	public ArrayList<Station> getvDivertRoute() {
		return vDivertRoute;
	}
	public void setvDivertRoute(ArrayList<Station> vDivertRoute) {
		this.vDivertRoute = vDivertRoute;
	}
	/**
	 * @return the arrFlag
	 */
	public Boolean getArrFlag() {
		return ArrFlag;
	}
	/**
	 * @param arrFlag the arrFlag to set
	 */
	public void setArrFlag(Boolean arrFlag) {
		ArrFlag = arrFlag;
	}
	/**
	 * @return the depFlag
	 */
	public Boolean getDepFlag() {
		return DepFlag;
	}
	/**
	 * @param depFlag the depFlag to set
	 */
	public void setDepFlag(Boolean depFlag) {
		DepFlag = depFlag;
	}
	/**
	 * @return the platform
	 */
	public String getPlatform() {
		return Platform;
	}
	/**
	 * @param platform the platform to set
	 */
	public void setPlatform(String platform) {
		Platform = platform;
	}
	public String getTrainNumber() {
		return trainNumber;
	}
	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}
	public String getTrainName() {
		return TrainName;
	}
	public void setTrainName(String trainName) {
		TrainName = trainName;
	}
	public String getJourneyDate() {
		return JourneyDate;
	}
	public void setJourneyDate(String journeyDate) {
		JourneyDate = journeyDate;
	}
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	public String getSourceName() {
		return SourceName;
	}
	public void setSourceName(String sourceName) {
		SourceName = sourceName;
	}
	public String getDestination() {
		return Destination;
	}
	public void setDestination(String destination) {
		Destination = destination;
	}
	public String getDestinationName() {
		return DestinationName;
	}
	public void setDestinationName(String destinationName) {
		DestinationName = destinationName;
	}
	public String getJourneyStation() {
		return JourneyStation;
	}
	public void setJourneyStation(String journeyStation) {
		JourneyStation = journeyStation;
	}
	public String getJourneyStationName() {
		return JourneyStationName;
	}
	public void setJourneyStationName(String journeyStationName) {
		JourneyStationName = journeyStationName;
	}
	public String getSchArr() {
		return SchArr;
	}
	public void setSchArr(String schArr) {
		SchArr = schArr;
	}
	public String getActArr() {
		return ActArr;
	}
	public void setActArr(String actArr) {
		ActArr = actArr;
	}
	public String getSchDep() {
		return SchDep;
	}
	public void setSchDep(String schDep) {
		SchDep = schDep;
	}
	public String getActDep() {
		return ActDep;
	}
	public void setActDep(String actDep) {
		ActDep = actDep;
	}
	public String getDelayArr() {
		return DelayArr;
	}
	public void setDelayArr(String delayArr) {
		DelayArr = delayArr;
	}
	public String getDelayDep() {
		return DelayDep;
	}
	public void setDelayDep(String delayDep) {
		DelayDep = delayDep;
	}
	
	public String getLastUpdate() {
		return LastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		LastUpdate = lastUpdate;
	}
	public String getAlertMsg() {
		return AlertMsg;
	}
	public void setAlertMsg(String alertMsg) {
		AlertMsg = alertMsg;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	/**
	 * @return the lastStation
	 */
	public String getLastStation() {
		return LastStation;
	}
	/**
	 * @param lastStation the lastStation to set
	 */
	public void setLastStation(String lastStation) {
		LastStation = lastStation;
	}
	/**
	 * Starts as null, unlike the string fields declared at the top of the class.
	 */
	String ExcpMsg;
	public String getExcpMsg() {
		return ExcpMsg;
	}
	public void setExcpMsg(String excpMsg) {
		ExcpMsg = excpMsg;
	}
	public Boolean getJsDClassFlag() {
		return jsDClassFlag;
	}
	public ArrayList<Station> getvDivertRouteD() {
		return vDivertRouteD;
	}
	public void setvDivertRouteD(ArrayList<Station> vDivertRouteD) {
		this.vDivertRouteD = vDivertRouteD;
	}
	public void setJsDClassFlag(Boolean jsDClassFlag) {
		this.jsDClassFlag = jsDClassFlag;
	}
	public int getCancel() {
		return cancel;
	}
	public void setCancel(int cancel) {
		this.cancel = cancel;
	}
	public int getReschedule() {
		return reschedule;
	}
	public void setReschedule(int reschedule) {
		this.reschedule = reschedule;
	}
	public int getSrcChange() {
		return srcChange;
	}
	public void setSrcChange(int srcChange) {
		this.srcChange = srcChange;
	}
	public int getDiverted() {
		return diverted;
	}
	public void setDiverted(int diverted) {
		this.diverted = diverted;
	}
	public int getDstnChange() {
		return dstnChange;
	}
	public void setDstnChange(int dstnChange) {
		this.dstnChange = dstnChange;
	}
	public int getArrCancelFlag() {
		return arrCancelFlag;
	}
	public void setArrCancelFlag(int arrCancelFlag) {
		this.arrCancelFlag = arrCancelFlag;
	}
	public int getDepCancelFlag() {
		return depCancelFlag;
	}
	public void setDepCancelFlag(int depCancelFlag) {
		this.depCancelFlag = depCancelFlag;
	}
	

	
	/**
	 * Distances and the run status default to 0, so an unset value cannot be told apart from a
	 * real 0.
	 */
	int LastStationDistFromSource=0;
	public int getLastStationDistFromSource() {
		return LastStationDistFromSource;
	}
	public void setLastStationDistFromSource(int lastStationDistFromSource) {
		LastStationDistFromSource = lastStationDistFromSource;
	}
	
	int TrainRunStatus=0;
	
	public int getTrainRunStatus() {
		return TrainRunStatus;
	}
	public void setTrainRunStatus(int trainRunStatus) {
		TrainRunStatus = trainRunStatus;
	}
	
	int TotalTrainDistance=0;
	public int getTotalTrainDistance() {
		return TotalTrainDistance;
	}
	public void setTotalTrainDistance(int totalTrainDistance) {
		TotalTrainDistance = totalTrainDistance;
	}
	
	/**
	 * Public no-arg constructor. Every default comes from the field initializers above.
	 */
	public TrainRunningClass() {
		super();
	}

	
	

}
