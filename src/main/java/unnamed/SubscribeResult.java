/*
 * Holds a subscribe id and a content string, set through setters, and renders them in toString.
 */
package unnamed;

public class SubscribeResult {
    public String mSubscribeId;
    public String mContent;


    public void setContent(String content) {
        mContent = content;
    }

    public void setSubscribeId(String subscribeId) {
        mSubscribeId = subscribeId;
    }

    @Override
    public String toString() {
        // The output looks like SubscribeResult{mSubscribeId='7', mContent='x'}, and a null field
        // prints as 'null'.
        StringBuilder builder = new StringBuilder();
        builder.append("SubscribeResult").append("{");
        builder.append("mSubscribeId='").append(mSubscribeId).append('\'');
        builder.append(", mContent='").append(mContent).append('\'');
        builder.append('}');
        return builder.toString();
    }
}
