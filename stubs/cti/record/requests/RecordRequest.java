/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti.record.requests;

import cti.Message;

public abstract class RecordRequest extends Message {
	private static final long serialVersionUID = 1L;
	private Long tenantId;
	private String thisDN;
	private String ctxId;

	public Long getTenantId() {
		return tenantId;
	}

	public void setTenantId(Long tenantId) {
		this.tenantId = tenantId;
	}

	public String getThisDN() {
		return thisDN;
	}

	public void setThisDN(String thisDN) {
		this.thisDN = thisDN;
	}

	public String getCtxId() {
		return ctxId;
	}

	public void setCtxId(String ctxId) {
		this.ctxId = ctxId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [tenantId=" + tenantId + ", thisDN=" + thisDN + ", ctxId=" + ctxId + "]";
	}
}
