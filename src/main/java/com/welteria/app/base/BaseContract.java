/*
 * Groups the marker interfaces for views, presenters and models; only presenters declare a method,
 * onDestroy.
 */
package com.welteria.app.base;

public class BaseContract {

    public interface BaseView{
    }


    public interface BasePresenter{
        void onDestroy();
    }

    public interface BaseModel{

    }



}
