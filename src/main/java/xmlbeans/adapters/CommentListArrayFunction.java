/*
 * Adapts a CTCommentListImpl to a Function from an Integer index: kind 0 fetches the comment at
 * that index, and every other kind inserts a new comment there and returns it.
 */
package xmlbeans.adapters;

import java.util.function.Function;

import org.openxmlformats.schemas.spreadsheetml.x2006.main.impl.CTCommentListImpl;

public final class CommentListArrayFunction
    implements Function
{

    public CommentListArrayFunction(CTCommentListImpl ctcommentlistimpl, int i)
    {
        kind = i;
        impl = ctcommentlistimpl;
    }

    public final Object apply(Object obj)
    {
        int i = kind;
        int j = ((Integer)obj).intValue();
        switch(i)
        {
        default:
            return impl.insertNewComment(j);

        case 0: // '\0'
            return impl.getCommentArray(j);
        }
    }

    private final int kind;
    private final CTCommentListImpl impl;
}
