// Stand-in for the integration engine's connector stage: the stage a custom connector is in, stored in UDM_User_Connector.STAGE.
package com.zoho.creator.iengine.constants;

public enum ConnectorStage {

	APPROVED(1), DRAFT(0);

	private final int stageInt;

	ConnectorStage(int stageInt) {
		this.stageInt = stageInt;
	}

	/**
	 * Null for null or an unknown stage.
	 */
	public static ConnectorStage fromValue(Integer stageInt) {
		for (ConnectorStage stage : values()) {
			if (stageInt != null && stage.stageInt == stageInt) {
				return stage;
			}
		}
		return null;
	}

	public int getStageInt() {
		return stageInt;
	}

}
