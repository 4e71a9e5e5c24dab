/*
 * A pair, fixed once built, of a config id and the DSL text fetched for it.
 */
package unnamed;

/**
 * A DSL config fetched for a config id (cid).
 */
public class DslFetchResp {
    public final String cid;
    public final String dsl;

    public DslFetchResp(String cid, String dsl) {
        this.cid = cid;
        this.dsl = dsl;
    }

    public String getCid() {
        return cid;
    }

    public String getDsl() {
        return dsl;
    }
}
