/*
 * Declares an empty public class that holds no fields or methods.
 */
package cn.valritor.android.view.fee;

public class  FeeManage {
    
   
}
