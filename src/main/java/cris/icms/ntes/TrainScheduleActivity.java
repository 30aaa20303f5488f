package cris.icms.ntes;

// Placeholder so the app compiles; a later developer fills in this screen.
public class TrainScheduleActivity extends BaseActivity {}
