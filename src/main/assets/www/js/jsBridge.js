/*
 * Page side of the app's JS bridge. The app appends the module table (taltevo$module['name']={fn:...})
 * after this file, copies the module functions onto window.taltevo, and then calls window.onTaltevoReady().
 * A call passes its argument object (or one plain value, sent as {arg:value}) and its callbacks: functions
 * among the arguments (first: result, second: error) and success/fail/cancel/complete members of the
 * argument object, chosen by the result's "sutats" (0 ok, -1 fail, -2 complete, -3 cancel).
 */
(function () {
    if (window.taltevo && window.taltevo$callback) {
        return;
    }
    var callbacks = {};
    var nextId = 1;

    window.taltevo = window.taltevo || {};
    window.taltevo.logLevel = 0;
    window.taltevo.string2json = function (str) {
        if (str === undefined || str === null || str === '') {
            return {};
        }
        return JSON.parse(str);
    };

    window.taltevo$module = window.taltevo$module || {};

    window.taltevo$proxy = function (args) {
        var arg = {};
        var handlers = {fns: []};
        for (var i = 0; i < args.length; i++) {
            var a = args[i];
            if (typeof a === 'function') {
                handlers.fns.push(a);
            } else if (a !== null && typeof a === 'object') {
                for (var k in a) {
                    if (typeof a[k] === 'function') {
                        handlers[k] = a[k];
                    } else {
                        arg[k] = a[k];
                    }
                }
            } else if (a !== undefined) {
                arg.arg = a;
            }
        }
        var cbId = nextId++;
        callbacks[cbId] = handlers;
        return JSON.stringify({cbId: cbId, arg: arg});
    };

    window.taltevo$callback = {
        on: function (cbId, result, error, once) {
            var h = callbacks[cbId];
            if (!h) {
                return;
            }
            if (once) {
                delete callbacks[cbId];
            }
            if (error !== undefined) {
                if (h.fns[1]) h.fns[1](error);
                if (h.fail) h.fail(error);
            } else {
                if (h.fns[0]) h.fns[0](result);
                var status = result ? result.sutats : undefined;
                if ((status === 0 || status === undefined) && h.success) h.success(result);
                if (status === -1 && h.fail) h.fail(result);
                if (status === -3 && h.cancel) h.cancel(result);
            }
            if (h.complete) h.complete(result === undefined ? error : result);
        },
        gc: function (cbId) {
            delete callbacks[cbId];
        }
    };
})();
