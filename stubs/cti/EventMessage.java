/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti;

public abstract class EventMessage extends Event {
	private static final long serialVersionUID = 1L;
	private String thisDN;
	private Long tenantID;
	private String ctxId;

	protected EventMessage() {
	}

	protected EventMessage(String thisDN) {
		this.thisDN = thisDN;
	}

	public String getThisDN() {
		return thisDN;
	}

	public void setThisDN(String thisDN) {
		this.thisDN = thisDN;
	}

	public Long getTenantID() {
		return tenantID;
	}

	public void setTenantID(Long tenantID) {
		this.tenantID = tenantID;
	}

	public String getCtxId() {
		return ctxId;
	}

	public void setCtxId(String ctxId) {
		this.ctxId = ctxId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [thisDN=" + thisDN + ", tenantID=" + tenantID + ", ctxId=" + ctxId + "]";
	}
}
